/*
 * Presents the world sinc setting: an enabled flag, a level and a slider label, plus the
 * connection flag and a help preference. Changes to the controller's sinc flag, location name and
 * reset flag all feed the sincEnabled mediator, but only the flag callback writes it directly. A
 * location change refreshes both level and flag, while a reset rereads just the level. No source
 * watches the device level itself, so the level mirror moves only on those events or on
 * refreshSincData.
 */
package app.settingsui

import android.content.Context
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.nav.DistinctLiveData
import app.support.prefs.SupportPreferences
import logging.Logger
import com.mimero.iqbudsapp.R
import com.mimero.iqbudsapp.communication.DeviceSettingsController
import com.mimero.iqbudsapp.model.settings.BudsState

class SincViewModel(
    private val context: Context,
    private val iqBudsManager: DeviceSettingsController,
    private val iqBudsSettings: BudsState,
    private val preferencesManager: SupportPreferences) : ViewModel() {

    private val sincLevel = MediatorLiveData<Int?>()
    private val sincEnabled = MediatorLiveData<Boolean?>()
    private val currentLocationName = MutableLiveData<String?>()
    /**
     * Starts as false so the view sees disconnected until the buds' connected flag first reports.
     */
    private val connected = DistinctLiveData<Boolean?>().apply { value = false }

    init {
        sincEnabled.addSource(iqBudsManager.worldSincEnabled) { onSincEnabledChanged(it) }
        // Attached to sincEnabled only as a place to observe; the callback never writes the
        // location name but triggers a full refresh.
        sincEnabled.addSource(iqBudsManager.currentLocationName) { onLocationChanged(it) }
        sincEnabled.addSource(iqBudsManager.worldReset) { onWorldResetChanged(it) }
        connected.addSource(iqBudsSettings.isConnected) { onConnectedChanged(it) }
    }

    private fun onSincEnabledChanged(sincEnabled: Boolean?) {
        if (this.sincEnabled.value != sincEnabled) {
            Logger.log("Detected Sinc Enabled State: $sincEnabled")
            this.sincEnabled.value = sincEnabled
        }
    }

    private fun onLocationChanged(locationName: String?) {
        Logger.log("CurrentLocation changed: $locationName")
        refreshSincData()
    }

    private fun onWorldResetChanged(reset: Boolean?) {
        // The reset value is ignored; any emission rereads the level.
        updateSincLevel()
    }

    private fun onConnectedChanged(connected: Boolean?) {
        this.connected.value = connected
    }

    private fun updateSincEnabled() {
        val enabled = iqBudsManager.worldSincEnabled.value ?: false
        if (enabled != sincEnabled.value) {
            sincEnabled.value = enabled
            Logger.log("Get Sinc Enabled: ${sincEnabled.value}")
        } else {
            Logger.log("Get Sinc Enabled State unchanged: ${sincEnabled.value}")
        }
    }

    private fun updateSincLevel() {
        sincLevel.value = iqBudsManager.worldSincLevel.value ?: 0
        Logger.log("Get Sinc Level: ${sincLevel.value}")
    }

    private fun updateSliderLabel(updatedValue: Int) {
        val currentValue = iqBudsManager.worldSincLevel.value ?: 0
        val furtherAhead = updatedValue > currentValue
        val defaultlabel = context.getString(R.string.world_sinc_slider_label_natural)
        val ambienceLabel = context.getString(R.string.world_sinc_slider_label_ambience)
        val speechLabel = context.getString(R.string.world_sinc_slider_label_speech)
        // The new level is compared with the level the controller holds before the set is sent.
        // From 3, for example, 5 gives the speech label and 2 the ambience label, while 0 always
        // gives the natural label; an equal nonzero value also gives ambience.
        val label = if (updatedValue == 0) defaultlabel else if (furtherAhead) speechLabel else ambienceLabel
        currentLocationName.value = label
    }

    fun getSincEnabled(): MediatorLiveData<Boolean?> {
        return sincEnabled
    }

    fun getCurrentLocationName(): MutableLiveData<String?> {
        return currentLocationName
    }

    fun getSincLevel(): MediatorLiveData<Int?> {
        return sincLevel
    }

    fun disableSincPreference() {
        preferencesManager.setShowWorldSincHelp(false)
    }

    fun getConnected(): DistinctLiveData<Boolean?> {
        return connected
    }

    fun refreshSincData() {
        Logger.log("Refresh Sinc Data")
        updateSincLevel()
        updateSincEnabled()
    }

    fun setSincEnabled(enable: Boolean) {
        Logger.log("Set Sinc Enabled: $enable")
        iqBudsManager.setWorldSincEnabled(enable)
    }

    fun setSincLevel(level: Int) {
        Logger.log("Set Sinc Level: $level")
        // Runs before the level is sent, so the label compares against the previous level.
        updateSliderLabel(level)
        iqBudsManager.setWorldSincLevel(level)
    }

    fun isSincPreferenceSet() : Boolean {
        return preferencesManager.isShowWorldSincHelp()
    }
}
