/*
 * Static helpers that read the connection state of the application's Bluetooth service.
 */
package com.mimero.iqbudsapp.communication.bluetooth;

import com.mimero.iqbudsapp.application.IQBudsApplication;

public class BluetoothStateHelper {

    public static int getBluetoothConnectionState() {
        BluetoothService bluetoothService = IQBudsApplication.getInstance().getBluetoothService();
        // Returns -1 when no service exists; -1 matches no state, so isDeviceConnected returns
        // false.
        return bluetoothService != null ? bluetoothService.connectionState : -1;
    }

    public static boolean isDeviceConnected() {
        return getBluetoothConnectionState() == BluetoothService.CONNECTED;
    }
}
