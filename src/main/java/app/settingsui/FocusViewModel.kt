/*
 * Keeps a local copy of the device's world-focus flag for the view and sends focus changes to the
 * controller. The copy is updated by the observed source and by an explicit refresh;
 * setFocusEnabled writes only to the controller, so the local flag changes only when the
 * controller's flag does.
 */
package app.settingsui

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import logging.Logger
import com.mimero.iqbudsapp.communication.DeviceSettingsController

class FocusViewModel(private val iqBudsManager: DeviceSettingsController) : ViewModel() {

    private val focusEnabled = MediatorLiveData<Boolean?>()

    init {
        focusEnabled.addSource(iqBudsManager.worldFocusEnabled) { onFocusChanged(it) }
    }

    private fun onFocusChanged(focus: Boolean?) {
        if (focusEnabled.value != focus) {
            Logger.log("Detected Focus Enabled State: $focus")
            focusEnabled.value = focus
        }
    }

    fun updateFocusState() {
        // A null device value counts as false, so a refresh before the device reports sets the
        // flag to false instead of leaving it null.
        val focus = iqBudsManager.worldFocusEnabled.value ?: false
        if (focus != focusEnabled.value) {
            focusEnabled.value = focus
            Logger.log("Get Focus Enabled: ${focusEnabled.value}")
        } else {
            Logger.log("Get Focus Enabled State unchanged: ${focusEnabled.value}")
        }
    }

    fun getFocusEnabled(): MediatorLiveData<Boolean?> {
        return focusEnabled
    }

    fun refreshFocusData() {
        Logger.log("Refresh Focus Data")
        updateFocusState()
    }

    fun setFocusEnabled(enable: Boolean) {
        Logger.log("Set Focus Level: $enable")
        iqBudsManager.setWorldFocusEnabled(enable)
    }
}
