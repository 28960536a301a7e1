/*
 * Gives the tap-touch settings screen the connection state and buds type, and handles turning
 * tap-touch on or off and resetting it. connectedLiveData and typeLiveData mirror BudsState
 * through addSource. init also seeds the connection flag, so observers get a value before the
 * first change. resettingLiveData stays true from the reset request until the controller's
 * callback runs.
 */
package app.raltatia

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.nav.DistinctLiveData
import com.mimero.iqbudsapp.communication.DeviceSettingsController
import com.mimero.iqbudsapp.model.settings.BudsState
import com.mimero.iqbudsapp.model.settings.BudsType

class TapTouchSettingsViewModel(iqBudsSettings: BudsState, private val iqBudsManager: DeviceSettingsController) :
    ViewModel() {

    val connectedLiveData: DistinctLiveData<Boolean> = DistinctLiveData()
    val typeLiveData: MediatorLiveData<BudsType> = MediatorLiveData()
    /**
     * Read once at construction, so a later protocol change does not update
     * isNewProtocolSupported.
     */
    private val isProtocolV8 = (iqBudsSettings.protocolVersion.value ?: 0) >= 8

    val resettingLiveData: MutableLiveData<Boolean> = MutableLiveData(false)

    val isNewProtocolSupported: Boolean get() = isProtocolV8

    init {
        connectedLiveData.addSource(iqBudsSettings.isConnected) { onBudsConnected(it) }
        typeLiveData.addSource(iqBudsSettings.type) { onBudsTypeChanged(it) }
        // Defaults to false while the connection state is still unknown.
        connectedLiveData.value = iqBudsSettings.isConnected.value ?: false
    }

    private fun onBudsConnected(connected: Boolean) {
        connectedLiveData.value = connected
    }

    private fun onBudsTypeChanged(budsType: BudsType?) {
        typeLiveData.value = budsType
    }

    fun isTapTouchEnabled(): Boolean {
        return iqBudsManager.tapTouchEnabled
    }

    fun setTapTouchEnabled(enabled: Boolean) {
        return iqBudsManager.setTapTouchEnabled(enabled)
    }

    fun resetTapTouchConfiguration() {
        resettingLiveData.value = true
        iqBudsManager.resetTapTouchConfigurationItems {
            // Cleared only when the controller invokes this callback; until then the flag stays
            // true.
            resettingLiveData.value = false
        }
    }

}
