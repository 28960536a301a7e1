/*
 * Holds the observable state of one pair of buds: name, connection flags, type, protocol version,
 * firmware and serial number for each side, battery, plus the location and tap-touch settings
 * objects. updateConnectionState turns one integer code into three boolean flags, clears the
 * firmware versions when the buds are not connected, then tells the optional OTA listener which
 * state was reached.
 */
package com.mimero.iqbudsapp.model.settings

import androidx.lifecycle.MutableLiveData
import app.nav.DistinctMutableLiveData

class BudsState {
    interface ConnectionListener {
        fun onConnecting()
        fun onConnect()
        fun onDisconnect()
    }

    val name = MutableLiveData<String>()

    val isConnected = DistinctMutableLiveData<Boolean>()

    val isDisconnected = DistinctMutableLiveData<Boolean>()

    val isConnecting = DistinctMutableLiveData<Boolean>()

    val type = MutableLiveData<BudsType>()

    val protocolVersion = MutableLiveData<Int>()

    val leftFirmwareVersion = DistinctMutableLiveData<String>()

    val leftSerialNumber = DistinctMutableLiveData<String>()

    val rightFirmwareVersion = DistinctMutableLiveData<String>()

    val rightSerialNumber = DistinctMutableLiveData<String>()

    val batteryLevel = DistinctMutableLiveData<Int>()

    val locationSettings = LocationSettings()
    val tapTouchSettings = TapTouchSettings()

    var otaConnectionListener: ConnectionListener? = null

    fun updateBudsName(name: String) {
        this.name.value = name
    }

    // State codes: 0 connected, 2 disconnected, 1 and 3 connecting
    fun updateConnectionState(connectionState: Int) {
        isConnected.value = connectionState == 0
        isDisconnected.value = connectionState == 2
        isConnecting.value =
            (connectionState == 1
                    || connectionState == 3)

        // Any code other than 0 clears both firmware versions; for example code 4 sets all three
        // flags false, clears the versions and calls no listener.
        if (isConnected.value == false) {
            leftFirmwareVersion.value = null
            rightFirmwareVersion.value = null
        }

        // The flags are read back after being set, so at most one of the three callbacks runs for
        // each call.
        if (isConnecting.value == true) {
            otaConnectionListener?.onConnecting()
        }
        if (isConnected.value == true) {
            otaConnectionListener?.onConnect()
        }
        if (isDisconnected.value == true) {
            otaConnectionListener?.onDisconnect()
        }
    }
}
