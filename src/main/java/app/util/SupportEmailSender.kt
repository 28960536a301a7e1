/*
 * Builds a support request email that holds app, phone, locale and earbud firmware details, then
 * hands it to an email app. sendSupportRequest takes the earbud data from one source in order of
 * preference: live values from the configuration while the driver is connected, otherwise values
 * saved in user preferences, otherwise a shorter template with no earbud fields. The formatted
 * text then goes to sendEmail as the body.
 */
package app.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Build
import com.mimero.iqbudsapp.R
import com.mimero.iqbudsapp.application.IQBudsApplication
import com.mimero.iqbudsapp.communication.MimeroDriver

object SupportEmailSender {

    /**
     * This is passed as EXTRA_EMAIL, which takes a string array of recipients.
     */
    private val supportEmails = arrayOf("support@vendor.example")

    private fun sendEmail(context: Context?, emails: Array<out String>, subject: String, text: String) {
        val mail = Intent(Intent.ACTION_SEND)
        // The rfc822 message type steers the intent toward email clients.
        mail.type = "message/rfc822"

        mail.putExtra(Intent.EXTRA_EMAIL, emails)
        mail.putExtra(Intent.EXTRA_SUBJECT, subject)
        mail.putExtra(Intent.EXTRA_TEXT, text)

        // If no installed app can handle the intent, the exception is caught and nothing happens.
        // A null context also sends nothing.
        try {
            context?.startActivity(mail)
        } catch (e: ActivityNotFoundException) {
        }
    }

    fun sendSupportRequest(context: Context?) {
        // With a null context no email is built or sent.
        if (context != null) {
            val userPreferences = PreferenceStore.getUserPreferences(context)
            val androidVersion = Build.VERSION.RELEASE
            val deviceName = Build.MODEL
            val apiVersionCode = Build.VERSION.SDK_INT
            val hostApplication = IQBudsApplication.getInstance()
            val mimeroDevice = hostApplication.mimeroConfiguration

            // Any null link in this chain leaves connectedDeviceName null.
            val bluetoothManager = hostApplication.bluetoothService?.bluetoothManager
            val connectedDevice = bluetoothManager?.currentlyConnectedDevice
            val connectedDeviceName = connectedDevice?.name
            // Android N replaced the single locale with a locale list. Entry 0 is the primary
            // locale, and its country name comes back in the display language.
            val country = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                context.resources.configuration.locales[0].displayCountry
            } else {
                @Suppress("DEPRECATION")
                context.resources.configuration.locale.displayCountry
            }
            var formattedTextBody = ""
            // Live configuration values win whenever the driver reports a connection, even if
            // saved preferences exist.
            if (MimeroDriver.getInstance().isConnected) {
                val textBody = context.getString(R.string.contact_to_support_body_anonymous_user)
                // The argument order must match the placeholders in the resource string.
                // String.format throws if there are too few arguments or if an argument does not
                // fit its conversion.
                formattedTextBody = String.format(
                    textBody,
                    "3.3.3",
                    androidVersion,
                    deviceName,
                    apiVersionCode,
                    mimeroDevice.leftSTMversion.orUnknown(),
                    mimeroDevice.rightSTMversion.orUnknown(),
                    mimeroDevice.csrVersion.orUnknown(),
                    mimeroDevice.leftNHXversion.orUnknown(),
                    mimeroDevice.rightNHXversion.orUnknown(),
                    mimeroDevice.leftSerial.orUnknown(),
                    mimeroDevice.rightSerial.orUnknown(),
                    connectedDeviceName.orUnknown(),
                    country
                )
            } else if (userPreferences != null) {
                // This falls back to the firmware values stored in preferences, using the same
                // template and argument order.
                val textBody = context.getString(R.string.contact_to_support_body_anonymous_user)
                formattedTextBody = String.format(
                    textBody,
                    "3.3.3",
                    androidVersion,
                    deviceName,
                    apiVersionCode,
                    userPreferences.budsLeftFirmware.orUnknown(),
                    userPreferences.budsRightFirmware.orUnknown(),
                    userPreferences.budsCSRVersion.orUnknown(),
                    userPreferences.budsLeftNHXVersion.orUnknown(),
                    userPreferences.budsRightNHXVersion.orUnknown(),
                    userPreferences.budsLeftSerial.orUnknown(),
                    userPreferences.budsRightSerial.orUnknown(),
                    userPreferences.deviceName.orUnknown(),
                    country
                )
            } else {
                // With no earbud data, the no-connection template takes only the app version, OS
                // release, model, API level and country.
                val textBody = context.getString(R.string.contact_to_support_body_anonymous_user_no_connection)
                formattedTextBody = String.format(
                    textBody,
                    "3.3.3",
                    androidVersion,
                    deviceName,
                    apiVersionCode,
                    country
                )
            }
            // The subject is fixed text and is not taken from resources.
            val subject = "IQbuds Technical Support Request"
            sendEmail(context, supportEmails, subject, formattedTextBody)
        }

    }
}
