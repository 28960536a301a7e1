package app.shop

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import app.model.BudsSnapshot
import app.util.PreferenceStore
import com.mimero.iqbudsapp.R
import com.mimero.iqbudsapp.application.IQBudsApplication
import com.mimero.iqbudsapp.model.settings.BudsType

/**
 * The newer firmware offered for the buds (AppSettings) with the release notes of the buds type
 * last connected: Boost has its own notes, any other type those of Classic.
 */
object BudsDeviceRepository {

    @JvmStatic
    fun snapshot(context: Context): LiveData<BudsSnapshot> {
        // The application context must be an IQBudsApplication or this cast throws.
        val appSettings = (context.applicationContext as IQBudsApplication).appInitializer
        return appSettings.newerBudsFirmwareVersion.map { version ->
            val notes = when (BudsType.fromValue(PreferenceStore.getLastConnectedDevice(context))) {
                BudsType.BOOST -> R.string.firmware_release_notes_boost
                else -> R.string.firmware_release_notes_classic
            }
            BudsSnapshot(version, context.getString(notes))
        }
    }
}
