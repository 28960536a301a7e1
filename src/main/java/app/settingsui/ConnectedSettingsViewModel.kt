/*
 * Exposes the buds' connected flag to the view through a mediator and wraps the support
 * preferences: isPreferenceSet reads only the home-overview flag, while resetPreferences turns off
 * all five help and overview flags in one call.
 */
package app.settingsui

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import app.support.prefs.SupportPreferences
import com.mimero.iqbudsapp.model.settings.BudsState

class ConnectedSettingsViewModel (private val preferencesManager: SupportPreferences,
                                  iqBudsSettings: BudsState) : ViewModel() {

    private val connectedState = MediatorLiveData<Boolean?>()

    init {
        connectedState.addSource(iqBudsSettings.isConnected) { onConnectedChanged(it) }
    }

    private fun onConnectedChanged(connected: Boolean?) {
        connectedState.value = connected
    }

    fun getConnectedState(): MediatorLiveData<Boolean?> {
        return connectedState
    }

    fun isPreferenceSet(): Boolean {
        return preferencesManager.isShowHomeOverview()
    }

    /**
     * Every flag is written as false; the first is the one isPreferenceSet reads.
     */
    fun resetPreferences() {
        preferencesManager.setShowHomeOverview(false)
        preferencesManager.setShowWorldVolumeHelp(false)
        preferencesManager.setShowWorldSincHelp(false)
        preferencesManager.setShowLiveEqOverview(false)
        preferencesManager.setShowPersonalOverview(false)
    }
}
