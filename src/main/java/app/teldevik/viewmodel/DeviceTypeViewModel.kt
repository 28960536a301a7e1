package app.teldevik.viewmodel

import androidx.lifecycle.ViewModel
import app.support.prefs.SupportPreferences
import com.mimero.iqbudsapp.model.settings.BudsState
import com.mimero.iqbudsapp.model.settings.BudsType

/**
 * Device type of the connected buds (`iqBudsSettings.type`); otherwise the
 * last-connected value persisted in [SupportPreferences]. Falls back to CLASSIC.
 */
internal class DeviceTypeViewModel(
    iqBudsSettings: BudsState,
    preferencesManager: SupportPreferences
) : ViewModel() {

    /**
     * Computed once at construction; later connection or type changes do not update it.
     */
    val deviceType: BudsType = when {
        iqBudsSettings.isConnected.value == true ->
            iqBudsSettings.type.value ?: BudsType.CLASSIC
        else -> BudsType.fromValue(preferencesManager.getLastConnectedDevice().orEmpty()) ?: BudsType.CLASSIC
    }
}
