/*
 * Mirrors the earbuds' world EQ state into LiveData for a settings screen and sends user changes
 * back through the device controller. Controller streams feed eqEnabledLiveData and connectedEvent
 * as MediatorLiveData sources. A location change or a world reset triggers refreshEqData, which
 * re-reads the enabled flag and the index from the controller. Every path that can change what is
 * shown ends in updateEqLabel, which looks up the label for the controller's current index in a
 * string array loaded once at construction.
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

class EqViewModel(
    context: Context,
    private val iqBudsManager: DeviceSettingsController,
    private val iqBudsSettings: BudsState,
    private val preferences: SupportPreferences
) : ViewModel() {

    /**
     * Loaded in init; updateEqLabel treats an index at or past its size as having no label.
     */
    private var eqLabels: Array<String>? = null
    val eqIndexLiveData = MutableLiveData<Int>()
    val eqEnabledLiveData = MediatorLiveData<Boolean>()
    val eqLabelLiveData = MutableLiveData<String>()
    val connectedEvent = DistinctLiveData<Boolean>()

    init {
        eqLabels = context.resources.getStringArray(R.array.world_eq_slider_label)

        // These sources are observed only while eqEnabledLiveData itself has an active observer,
        // so none of the callbacks run until the screen observes it.
        eqEnabledLiveData.addSource(iqBudsManager.worldEQEnabled) { onEqEnabledDetected(it) }
        eqEnabledLiveData.addSource(iqBudsManager.currentLocationName) { onLocationChangedForEq(it) }
        eqEnabledLiveData.addSource(iqBudsManager.worldReset) { onWorldResetForEq(it) }
        connectedEvent.addSource(iqBudsSettings.isConnected) { onConnectedForEq(it) }
    }

    private fun onEqEnabledDetected(enabled: Boolean) {
        // Equal values are ignored, so a repeated emission neither logs nor rewrites the label;
        // the first emission always passes because the value starts null.
        if (eqEnabledLiveData.value != enabled) {
            Logger.log("Detected EQ Enabled State: ${enabled}")
            eqEnabledLiveData.value = enabled
            updateEqLabel()
        }
    }

    private fun onLocationChangedForEq(name: String) {
        Logger.log("CurrentLocation changed: ${name}")
        refreshEqData()
    }

    private fun onWorldResetForEq(reset: Boolean) {
        refreshEqData()
    }

    private fun onConnectedForEq(connected: Boolean) {
        connectedEvent.value = connected
    }

    val isEqSupported: Boolean
        get() = preferences.isShowLiveEqOverview()

    private fun fetchEqEnabled() {
        // A missing controller value is published as false rather than left null.
        eqEnabledLiveData.value = iqBudsManager.worldEQEnabled.value ?: false
        Logger.log("Get EQ Enabled: ${eqEnabledLiveData.value}")
        updateEqLabel()
    }

    private fun fetchEqIndex() {
        // A missing index leaves both the previous eqIndexLiveData value and the current label
        // untouched.
        val eqIndex = iqBudsManager.worldEQIndex.value ?: return
        eqIndexLiveData.value = eqIndex
        Logger.log("Get EQ Index: ${eqIndexLiveData.value}")
        updateEqLabel()
    }

    fun clearEqPrompt() {
        preferences.setShowLiveEqOverview(false)
    }

    fun refreshEqData() {
        Logger.log("Refresh EQ Data")
        fetchEqEnabled()
        fetchEqIndex()
    }

    fun setEqEnabled(enabled: Boolean) {
        Logger.log("Set EQ Enabled: ${enabled}")
        iqBudsManager.setWorldEQEnabled(enabled)
        // The label is read from the controller's worldEQIndex value, so it shows whatever index
        // the controller holds at this point.
        updateEqLabel()
    }

    fun setEqIndex(index: Int) {
        Logger.log("Set EQ Index: ${index}")
        iqBudsManager.setWorldEQIndex(index)
        // As in setEqEnabled, the label comes from the controller's worldEQIndex value, not from
        // the index argument.
        updateEqLabel()
    }

    private fun updateEqLabel() {
        // Example: with five labels, index 4 shows the last label, while index 5 returns early and
        // keeps the old label.
        val eqIndex = iqBudsManager.worldEQIndex.value ?: return
        if (eqLabels == null || eqLabels!!.size <= eqIndex)
            return

        eqLabelLiveData.value = eqLabels!![eqIndex]
    }
}
