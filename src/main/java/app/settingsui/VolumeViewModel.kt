/*
 * Presents the earbuds' world volume, its on/off state, ANC state, buds type and connection state
 * as LiveData for a volume screen, and sends user changes to the device controller. Controller and
 * BudsState streams are attached as MediatorLiveData sources. Location changes and new connections
 * trigger refreshVolumeData, while a world reset re-reads only the volume. Each path that touches
 * the volume or its enabled state finishes in updateVolumeLabel, which formats the controller's
 * current volume as an offset from 10.
 */
package app.settingsui

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.nav.DistinctLiveData
import app.support.prefs.SupportPreferences
import logging.Logger
import com.mimero.iqbudsapp.communication.DeviceSettingsController
import com.mimero.iqbudsapp.model.settings.BudsState
import com.mimero.iqbudsapp.model.settings.BudsType

class VolumeViewModel(
    iqBudsSettings: BudsState,
    private val iqBudsManager: DeviceSettingsController,
    private val preferences: SupportPreferences
) : ViewModel() {

    val volumeLiveData = MediatorLiveData<Int>()
    val ancEnabledLiveData = MediatorLiveData<Boolean>()
    val volumeEnabledLiveData = MediatorLiveData<Boolean>()
    val volumeLabelLiveData = MutableLiveData<String>()
    val locationSettingsLiveData = MediatorLiveData<BudsType>()
    val connectedEvent = DistinctLiveData<Boolean>()

    init {
        // Starts at false so observers have a value before the first connection report arrives.
        connectedEvent.value = false
        volumeEnabledLiveData.addSource(iqBudsManager.worldEnabled) { onVolumeEnabledDetected(it) }
        volumeEnabledLiveData.addSource(iqBudsManager.currentLocationName) { onLocationChangedForVolume(it) }
        // This source hangs off volumeLiveData, so the reset callback runs only while
        // volumeLiveData is observed, not when only volumeEnabledLiveData is.
        volumeLiveData.addSource(iqBudsManager.worldReset) { onWorldResetForVolume(it) }
        volumeEnabledLiveData.addSource(iqBudsManager.isConnected) { onConnectedForVolume(it) }
        ancEnabledLiveData.addSource(iqBudsSettings.locationSettings.currentLocation.ancEnabled) { onAncEnabledChanged(it) }
        locationSettingsLiveData.addSource(iqBudsSettings.type) { onLocationSettingsChanged(it) }
        connectedEvent.addSource(iqBudsSettings.isConnected) { onConnectedEventChanged(it) }
    }

    private fun onVolumeEnabledDetected(enabled: Boolean) {
        // Skips equal values so a repeated emission neither re-logs nor re-formats the label.
        if (volumeEnabledLiveData.value != enabled) {
            Logger.log("Detected Volume Enabled State: ${enabled}")
            volumeEnabledLiveData.value = enabled
            updateVolumeLabel()
        }
    }

    private fun onLocationChangedForVolume(name: String) {
        Logger.log("CurrentLocation changed: ${name}")
        refreshVolumeData()
    }

    private fun onWorldResetForVolume(reset: Boolean) {
        fetchVolume()
    }

    private fun onConnectedForVolume(connected: Boolean) {
        // Only a new connection refreshes; a disconnect leaves the last values in place.
        if (connected) {
            Logger.log("Detected New Buds Connection")
            refreshVolumeData()
        }
    }

    private fun onAncEnabledChanged(enabled: Boolean) {
        ancEnabledLiveData.value = enabled
    }

    private fun onLocationSettingsChanged(type: BudsType) {
        locationSettingsLiveData.value = type
    }

    private fun onConnectedEventChanged(connected: Boolean) {
        connectedEvent.value = connected
    }

    private fun updateVolumeLabel() {
        val volume = iqBudsManager.worldVolume.value ?: 0
        // The UI value is shifted by 10 and formatted: 13 gives '+3', 10 gives 'N' and 7 gives
        // '-3'. A missing raw volume is treated as 0 before conversion.
        val value = DeviceSettingsController.calculateWorldVolumeForUI(volume) - 10
        volumeLabelLiveData.value = if (value == 0) "N" else if (value > 0) "+$value" else "$value"
    }

    private fun fetchVolume() {
        val rawVolume = iqBudsManager.worldVolume.value ?: 0
        // volumeLiveData holds the converted UI value, not the raw controller value.
        volumeLiveData.value = DeviceSettingsController.calculateWorldVolumeForUI(rawVolume)
        Logger.log("Get Volume: ${volumeLiveData.value}")
        updateVolumeLabel()
    }

    private fun fetchVolumeEnabled() {
        val enabled = iqBudsManager.worldEnabled.value ?: false

        // Compared against the current value, so an unchanged state neither notifies observers nor
        // rebuilds the label.
        if (enabled != volumeEnabledLiveData.value) {
            volumeEnabledLiveData.value = enabled
            Logger.log("Get Volume Enabled: ${volumeEnabledLiveData.value}")
            updateVolumeLabel()
        } else {
            Logger.log("Get Volume Enabled State unchanged: ${volumeEnabledLiveData.value}")
        }
    }

    /**
     * Reads the same preference that clearVolumePrompt turns off.
     */
    val isVolumeIntroSeen: Boolean
        get() = preferences.isShowWorldVolumeHelp()

    fun clearVolumePrompt() {
        preferences.setShowWorldVolumeHelp(false)
    }

    fun refreshVolumeData() {
        Logger.log("Refresh Volume Data")
        fetchVolume()
        fetchVolumeEnabled()
    }

    fun disableAnc() {
        Logger.log("Set ANC Enabled: false")
        iqBudsManager.disableAnc()
        updateVolumeLabel()
    }

    fun setVolume(volume: Int) {
        Logger.log("Set Volume: $volume")
        iqBudsManager.setWorldVolume(volume)
        // The label is recomputed from the controller's worldVolume value, not from this argument.
        updateVolumeLabel()
    }

    fun setVolumeEnabled(enabled: Boolean) {
        Logger.log("Set Volume Enabled: $enabled")
        iqBudsManager.setWorldEnabled(enabled)
        updateVolumeLabel()
    }
}
