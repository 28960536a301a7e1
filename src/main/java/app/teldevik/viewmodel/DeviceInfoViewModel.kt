/*
 * Copies the left and right firmware versions, serial numbers and buds type from the controller
 * into its own LiveData once, in the constructor, so later controller updates to those five values
 * never reach this view model. Only the connection flag is linked: it is seeded from the
 * controller's current value and then kept current through a source callback.
 */
package app.teldevik.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.nav.DistinctLiveData
import com.mimero.iqbudsapp.communication.DeviceSettingsController
import com.mimero.iqbudsapp.model.settings.BudsType

/**
 * Reads firmware, serial and buds type once off `iqBudsManager` at init;
 * only the connection state is followed live.
 */
internal class DeviceInfoViewModel(private val iqBudsManager: DeviceSettingsController) : ViewModel() {

    val rightFirmwareVersion = MutableLiveData<String>()
    val rightSerialNumber = MutableLiveData<String>()
    val leftFirmwareVersion = MutableLiveData<String>()
    val leftSerialNumber = MutableLiveData<String>()
    val deviceType = MutableLiveData<BudsType>()
    val connected = DistinctLiveData<Boolean>()

    init {
        leftFirmwareVersion.value = iqBudsManager.leftFirmwareVersion.value
        leftSerialNumber.value = iqBudsManager.leftSerialNumber.value

        rightFirmwareVersion.value = iqBudsManager.rightFirmwareVersion.value
        rightSerialNumber.value = iqBudsManager.rightSerialNumber.value

        deviceType.value = iqBudsManager.deviceType.value

        // The source is attached first and the value seeded right after, so the flag holds a
        // Boolean before any callback has run, and an unset controller value becomes false rather
        // than null.
        connected.addSource(iqBudsManager.isConnected) { onConnectionChanged(it) }
        connected.value = iqBudsManager.isConnected.value ?: false
    }

    private fun onConnectionChanged(isConnected: Boolean) {
        connected.value = isConnected
    }
}
