/*
 * Sends Firebase Analytics events, screen views and user properties, and writes a debug or error
 * log line for each send or skipped send. The action helpers and logDeviceConnected all end in
 * logEvent, which works out a category name, adds "category" and an optional "label" to the
 * parameter bundle and hands it to FirebaseAnalytics. The screen-view helpers go to
 * setCurrentScreen instead, and logScreenViewEnum delegates to logScreenView. The object holds no
 * state besides its log tag; device type and settings are read from the application instance at
 * call time.
 */
package app.analytics

import android.app.Activity
import android.os.Bundle
import androidx.fragment.app.Fragment
import logging.Logger
import app.util.TapTouchStrings
import com.google.firebase.analytics.FirebaseAnalytics
import com.mimero.iqbudsapp.application.IQBudsApplication
import com.mimero.iqbudsapp.communication.payload.BudSide
import com.mimero.iqbudsapp.communication.payload.TouchAction
import com.mimero.iqbudsapp.model.settings.BudsState
import com.mimero.iqbudsapp.model.settings.BudsType
import java.util.Locale

object AnalyticsReporter {

    private val TAG = AnalyticsReporter::class.java.simpleName

    /**
     * WORLD, TAP_TOUCH and MY_BUDS categories get the lowercased device type appended after an
     * underscore, so a label "x" with device type value "Pro" gives "x_pro"; a null device type
     * formats as "x_null". Other categories use the bare label.
     */
    private fun buildActionName(category: AnalyticsEvent.EventCategory):String  {
        return if(category == AnalyticsEvent.EventCategory.WORLD ||
                category == AnalyticsEvent.EventCategory.TAP_TOUCH ||
                category == AnalyticsEvent.EventCategory.MY_BUDS) {
            String.format("%s_%s", category.label, IQBudsApplication.getInstance().mimeroConfiguration.deviceType?.value?.lowercase(Locale.getDefault()))

        } else {
            category.label
        }
    }

    // log details
    @JvmStatic
    @JvmOverloads
    fun logEvent(action: AnalyticsEvent, label: String? = null, params: Bundle = Bundle()) {
        // The caller's bundle is changed in place, with any existing "category" or "label" entry
        // overwritten; when params is omitted, a fresh empty Bundle is used.
        val actionName: String = buildActionName(action.category)

        val logItem = StringBuilder()
        val context = IQBudsApplication.getInstance()
        // With no application instance, nothing reaches Firebase and only an error line is logged.
        if (context != null) {
            val analytics = FirebaseAnalytics.getInstance(context)
            logItem.append("FA Report EVENT: CATEGORY $actionName ACTION ${action.eventName}")

            params.putString("category", actionName)

            if (label != null) {
                params.putString("label", label)
                logItem.append(" LABEL $label")
            }

            Logger.debug(AnalyticsReporter.TAG, logItem.toString())
            analytics.logEvent(action.eventName, params)

        } else {
            logItem.append("Error: FA Report Not Sent due to null Context EVENT: CATEGORY $actionName ACTION ${action.eventName}")

            if (label != null) {
                logItem.append(" LABEL $label")
            }

            Logger.error(AnalyticsReporter.TAG, logItem.toString())
        }
    }

    /**
     * The next three helpers are static entry points for Java callers, differing only in how the
     * label is given; the enum variant sends its value string.
     */
    @JvmStatic
    fun logAction(action: AnalyticsEvent) {
        logEvent(action)
    }

    @JvmStatic
    fun logActionWithLabel(action: AnalyticsEvent, label: String?) {
        logEvent(action, label)
    }

    @JvmStatic
    fun logActionWithLabelEnum(action: AnalyticsEvent, label: SettingValue) {
        logEvent(action, label.value)
    }

    /**
     * Requires both activity and fragment; the fragment's simple class name is reported as the
     * screen class, and if either is null only an error is logged.
     */
    @Suppress("MemberVisibilityCanBePrivate")
    @JvmStatic
    fun logScreenView(activity: Activity?, fragment: Fragment?, screenName: String) {
        if (activity != null && fragment != null) {
            val className = fragment::class.java.simpleName
            val analytics = FirebaseAnalytics.getInstance(activity)

            analytics.setCurrentScreen(activity, screenName, className)
            Logger.debug(AnalyticsReporter.TAG, "FA Report Screen Name: $screenName Class Name: $className")

        } else {
            Logger.error(AnalyticsReporter.TAG, "Error: FA Report Not Sent. Screen Name: $screenName. Activity or Fragment was null")
        }
    }

    @JvmStatic
    fun logScreenViewEnum(activity: Activity?, fragment: Fragment?, screen: AnalyticsScreen) {
        logScreenView(activity, fragment, screen.value)
    }

    /**
     * Unlike logScreenView, no class name is passed to Firebase; the activity class name appears
     * only in the debug line.
     */
    @JvmStatic
    fun logActivityScreen(activity: Activity?, screenName: AnalyticsScreen) {
        if (activity != null) {
            val className = activity::class.java.simpleName
            val analytics = FirebaseAnalytics.getInstance(activity)

            analytics.setCurrentScreen(activity, screenName.value, null)
            Logger.debug(AnalyticsReporter.TAG,"FA Report Screen Name: ${screenName.value} Class Name: $className")

        } else {
            Logger.error(AnalyticsReporter.TAG, "Error: FA Report Not Sent. Screen Name: ${screenName.value}")
        }
    }


    /**
     * Builds one bundle describing the connected buds' current settings and sends it as a single
     * connection event labelled with the device type.
     */
    @JvmStatic
    fun logDeviceConnected(settings: BudsState) {
        val information = IQBudsApplication.getInstance().mimeroConfiguration
        val budsType = settings.type.value
        // An unset buds type is reported as BudsType.UNKNOWN's value.
        val deviceType = budsType?.value ?: BudsType.UNKNOWN.value
        val bundle = Bundle()

        // World location
        val currentLocation = settings.locationSettings.currentLocation

        // Taps
        information.tapTouchItemPayloadHashMap?.let {
            // Tap-touch labels are added only when the payload map exists and the protocol version
            // is at least 3.
            if (information.protocolVersion >= 3) {
                val tapTouchLeftDoubleTap = TapTouchStrings.getFunctionLabel(it, BudSide.LEFT, TouchAction.DOUBLE_TAP)
                val tapTouchLeftTap = TapTouchStrings.getFunctionLabel(it, BudSide.LEFT, TouchAction.SINGLE_TAP)
                val tapTouchLeftLongTap = TapTouchStrings.getFunctionLabel(it, BudSide.LEFT, TouchAction.PRESS_AND_HOLD)

                val tapTouchRightDoubleTap = TapTouchStrings.getFunctionLabel(it, BudSide.RIGHT, TouchAction.DOUBLE_TAP)
                val tapTouchRightTap = TapTouchStrings.getFunctionLabel(it, BudSide.RIGHT, TouchAction.SINGLE_TAP)
                val tapTouchRightLongTap = TapTouchStrings.getFunctionLabel(it, BudSide.RIGHT, TouchAction.PRESS_AND_HOLD)

                bundle.putString(ParamKey.TAP_TOUCH_LEFT_TAP.value, tapTouchLeftTap)
                bundle.putString(ParamKey.TAP_TOUCH_LEFT_DOUBLE_TAP.value, tapTouchLeftDoubleTap)
                bundle.putString(ParamKey.TAP_TOUCH_LEFT_LONG_TAP.value, tapTouchLeftLongTap)
                bundle.putString(ParamKey.TAP_TOUCH_RIGHT_TAP.value, tapTouchRightTap)
                bundle.putString(ParamKey.TAP_TOUCH_RIGHT_DOUBLE_TAP.value, tapTouchRightDoubleTap)
                bundle.putString(ParamKey.TAP_TOUCH_RIGHT_LONG_TAP.value, tapTouchRightLongTap)
            }
        }

        // Location Name
        currentLocation.name.value?.let {
            // The English-lowercased name suffixes the per-location keys, so a location "Home"
            // stores its volume under WORLD_VOLUME.value + "home", while WORLD_LOCATION keeps the
            // original casing.
            val locationName = it.lowercase(Locale.ENGLISH)
            // Disabled settings are reported as 128 (volume, sinc) or 7 (equaliser)
            val volume = if (currentLocation.worldEnabled.value == true) currentLocation.worldVolume.value ?: 0 else 128
            val sinc = if (currentLocation.sincEnabled.value == true) currentLocation.sincLevel.value ?: 0 else 128
            val equaliser = if (currentLocation.eqEnabled.value == true) currentLocation.eqIndex.value ?: 0 else 7

            bundle.putString(ParamKey.WORLD_LOCATION.value, it)
            bundle.putInt(ParamKey.WORLD_VOLUME.value + locationName, volume)
            bundle.putInt(ParamKey.WORLD_SINC.value + locationName, sinc)
            bundle.putInt(ParamKey.WORLD_EQ.value + locationName, equaliser)

            // Focus is reported only for MAX and BOOST buds.
            if (budsType == BudsType.MAX || budsType == BudsType.BOOST) {
                val focusState = if (currentLocation.focusEnabled.value == true) SettingValue.FOCUS_ON else SettingValue.FOCUS_OFF
                bundle.putString(ParamKey.WORLD_FOCUS.value + locationName, focusState.value)
            }
        }

        // Favourites
        val favouritesCount = information.favouritePayload.favouritesCount
        bundle.putInt(ParamKey.FAVOURITES_COUNT.value, favouritesCount)

        val favouriteOrder = information.favouritePayload.favourites
        if (favouriteOrder != null) {
            // Slot i holds a location index that is looked up in locationNames; favourites [2, 0]
            // yield FAVOURITE.value + "0" = name 2 and FAVOURITE.value + "1" = name 0, and a slot
            // whose lookup gives null is skipped.
            for (i in favouriteOrder.indices) {
                val locationIndex = favouriteOrder[i]

                information.locationNames?.get(locationIndex)?.let {
                    val name: String = it
                    bundle.putString(ParamKey.FAVOURITE.value + i, name)
                }
            }
        }

        // Device
        bundle.putString(ParamKey.DEVICE_TYPE.value, deviceType)

        // Log
        for (key in bundle.keySet()) {
            // The dump runs before logEvent adds "category" and "label", so those two keys do not
            // appear in it.
            Logger.debug(TAG, "FA Current Setting $key = ${bundle.get(key)}\n")
        }

        logEvent(AnalyticsEvent.CONNECTION_DEVICE_CONNECTED, deviceType, bundle)
    }

    /**
     * A missing application instance makes this a silent no-op; a null value logs an error instead
     * of setting the property.
     */
    fun setUserProperty(userProperty: UserProperty, value: String?) {
        val context = IQBudsApplication.getInstance()
        if (context != null) {
            value?.let {
                val analytics = FirebaseAnalytics.getInstance(context)
                analytics.setUserProperty(userProperty.value, value)
                Logger.debug(TAG,"FA User Property Sent. ${userProperty.value}: $value")

            } ?: Logger.error(TAG,"Error: FA User Property Not Sent. ${userProperty.value} has a null value")
        }
    }
}
