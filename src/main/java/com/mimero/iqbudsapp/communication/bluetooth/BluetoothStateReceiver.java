/*
 * Turns Bluetooth system broadcasts into calls on a BluetoothConnectionListener. Adapter on and
 * off changes are reported without any device check. Connection events are forwarded only when the
 * intent carries a device whose name BudsType.isBuds accepts. ACL events and adapter
 * connection-state changes can both report the same connect or disconnect, so listeners may get
 * duplicate calls.
 */
package com.mimero.iqbudsapp.communication.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mimero.iqbudsapp.model.settings.BudsType;

public class BluetoothStateReceiver extends BroadcastReceiver {

    private final BluetoothConnectionListener mListener;

    public BluetoothStateReceiver(BluetoothConnectionListener listener) {
        super();

        this.mListener = listener;
    }


    @Override
    public void onReceive(Context context, Intent intent) {

        final String action = intent.getAction();

        // Read before the action check because the device filter below needs it; adapter state
        // intents carry no device, so it is null for them.
        final BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        if (action != null && action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
            final int bluetoothState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            // Intermediate states such as turning on or turning off, and the ERROR default, fall
            // through with no callback.
            switch (bluetoothState) {
                case BluetoothAdapter.STATE_OFF:
                    // A local Bluetooth adapter is OFF.
                    this.mListener.onBluetoothDisabled();
                    break;

                case BluetoothAdapter.STATE_ON:
                    // A local Bluetooth adapter is ON. Ready for use.
                    this.mListener.onBluetoothEnabled();
                    break;

            }
        } else if (device != null && device.getName() != null && BudsType.isBuds(device.getName())) {

            // Actions with no case here, such as ACL disconnect requests, end without a callback.
            switch (action) {

                case BluetoothDevice.ACTION_ACL_CONNECTED:
                    // A remote Bluetooth device is connected.
                    this.mListener.onBluetoothDeviceConnected(device);
                    break;

                case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                    // A remote Bluetooth device is disconnected.
                    this.mListener.onBluetoothDeviceDisconnected(device);
                    break;

                case BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED:

                    final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, BluetoothAdapter.ERROR);

                    // Only the fully connected and fully disconnected states are forwarded;
                    // connecting and disconnecting are ignored.
                    switch (state) {
                        case BluetoothAdapter.STATE_CONNECTED:
                            // A remote Bluetooth device is ready for use.
                            this.mListener.onBluetoothDeviceConnected(device);
                            break;

                        case BluetoothAdapter.STATE_DISCONNECTED:
                            // A remote Bluetooth device is NOT ready for use.
                            this.mListener.onBluetoothDeviceDisconnected(device);
                            break;

                    }
            }
        }
    }

    /**
     * Calls from this receiver run on the thread that delivers broadcasts, which is the main
     * thread for receivers registered without a handler.
     */
    interface BluetoothConnectionListener {

        void onBluetoothDisabled();

        void onBluetoothEnabled();

        void onBluetoothDeviceConnected(BluetoothDevice device);

        void onBluetoothDeviceDisconnected(BluetoothDevice device);
    }
}
