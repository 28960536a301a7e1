/*
 * Tracks which Bluetooth audio device is connected, using an A2DP profile proxy for connection
 * state and a broadcast receiver for system events. The constructor requests the proxy
 * asynchronously and registers BluetoothStateReceiver straight away. When the proxy binds, an
 * already-connected device whose name BudsType.isBuds accepts is reported to the listener. Every
 * state query goes through isConnected, which needs the bound proxy, so until then the queries
 * return false, null or an empty list. Teardown needs both unregisterBluetoothProxy and
 * unregisterBroadcastReceiver.
 */
package com.mimero.iqbudsapp.communication.bluetooth;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import com.mimero.iqbudsapp.model.settings.BudsType;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class BluetoothConnectionManager {

    private static final String TAG = "b";

    /**
     * Receives connect calls both from the proxy checks in this class and from the broadcast
     * receiver, so the same device can be reported more than once.
     */
    private BluetoothStateReceiver.BluetoothConnectionListener mBluetoothConnectionListener;

    private Context mContext;
    private BluetoothAdapter mBtAdapter;
    /**
     * Set only when the A2DP proxy binds; while it is null, isConnected returns false for every
     * device.
     */
    private BluetoothA2dp mBluetoothA2dp;

    private BroadcastReceiver mBroadcastReceiver;

    /**
     * Remembered device set through setCurrentlyConnectedDevice; getCurrentlyConnectedDevice tries
     * it first.
     */
    private BluetoothDevice bluetoothDevice;

    BluetoothConnectionManager(final Context context, BluetoothStateReceiver.BluetoothConnectionListener bluetoothConnectionListener) {

        this.mContext = context;

        this.mBluetoothConnectionListener = bluetoothConnectionListener;

        // The receiver gets the same listener, so broadcast events and the proxy check below reach
        // one callback target.
        mBroadcastReceiver = new BluetoothStateReceiver(mBluetoothConnectionListener);
        mBtAdapter = ((BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // Binding is asynchronous: the callback fires later, so code right after this call cannot
        // assume mBluetoothA2dp is set.
        mBtAdapter.getProfileProxy(mContext, new BluetoothProfile.ServiceListener() {

            @Override
            public void onServiceConnected(int profile, BluetoothProfile proxy) {
                // Guards the cast below so that only an A2DP proxy is stored as BluetoothA2dp.
                if (profile != BluetoothProfile.A2DP) {
                    return;
                }

                if (proxy != null) {
                    mBluetoothA2dp = (BluetoothA2dp) proxy;

                    // Catches a device that connected before the receiver was registered, since no
                    // connect broadcast will arrive for it.
                    BluetoothDevice device = getBluetoothDeviceFromProxy(mBluetoothA2dp);
                    // The null-name check keeps a null value away from BudsType.isBuds.
                    if (device != null && device.getName() != null) {
                        if (BudsType.isBuds(device.getName())) {
                            mBluetoothConnectionListener.onBluetoothDeviceConnected(device);
                        }
                    }
                }
            }

            @Override
            public void onServiceDisconnected(int profile) {
            }

        }, BluetoothProfile.A2DP);
        // Runs right after the proxy request, so broadcasts can arrive before the proxy binds,
        // while isConnected still returns false.
        registerBroadcastReceiver();
    }


    /**
     * A single listed device is returned without a state check. With several, the first one the
     * proxy reports as STATE_CONNECTED wins, and an empty list gives null. For example, with three
     * listed devices where only the third reports STATE_CONNECTED, the third is returned.
     */
    private BluetoothDevice getBluetoothDeviceFromProxy(BluetoothA2dp proxy) {

        BluetoothDevice device = null;

        List<BluetoothDevice> connectedDevices = proxy.getConnectedDevices();
        if (connectedDevices.size() == 1) {
            device = connectedDevices.get(0);

        } else if (connectedDevices.size() > 1) {
            for (BluetoothDevice connectedDevice : connectedDevices) {
                if (isConnected(connectedDevice)) {
                    device = connectedDevice;
                    break;
                }
            }
        }

        return device;
    }

    private Set<BluetoothDevice> getBondedDevices() {
        return mBtAdapter.getBondedDevices();
    }


    /**
     * Register the Bluetooth broadcast receiver
     */
    private void registerBroadcastReceiver() {

        // Five filters on one receiver: each registerReceiver call adds a filter, and the single
        // unregisterReceiver later removes them all.
        IntentFilter btStateFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        IntentFilter aclConnectedFilter = new IntentFilter(BluetoothDevice.ACTION_ACL_CONNECTED);
        IntentFilter aclDisconnectedFilter = new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        IntentFilter aclDisconnectRequestedFilter = new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
        IntentFilter hfpStateFilter = new IntentFilter(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);

        mContext.registerReceiver(mBroadcastReceiver, btStateFilter);
        mContext.registerReceiver(mBroadcastReceiver, aclConnectedFilter);
        mContext.registerReceiver(mBroadcastReceiver, aclDisconnectedFilter);
        mContext.registerReceiver(mBroadcastReceiver, aclDisconnectRequestedFilter);
        mContext.registerReceiver(mBroadcastReceiver, hfpStateFilter);
    }


    /**
     * Repeats the proxy check from onServiceConnected on demand. It does nothing until the proxy
     * is bound and notifies only for a buds device name.
     */
    public void checkAndConnectToDevices() {

        // Check if already connected
        if (mBluetoothA2dp != null) {

            BluetoothDevice device = getBluetoothDeviceFromProxy(mBluetoothA2dp);
            if (device != null && device.getName() != null) {
                if (BudsType.isBuds(device.getName())) {
                    mBluetoothConnectionListener.onBluetoothDeviceConnected(device);
                }
            }
        }
    }


    /**
     * Returns the remembered device while it is still connected, otherwise the first bonded device that is connected
     *
     * @return the connected device, or null if there is none
     */
    public BluetoothDevice getCurrentlyConnectedDevice() {

        // Check if the device is still connected, just in case
        if (bluetoothDevice != null && isConnected(bluetoothDevice)) {
            return bluetoothDevice;
        }

        // Fallback scan in the bonded set's iteration order. The first device the proxy reports as
        // connected is returned, whether or not its name is a buds name.
        Set<BluetoothDevice> bondedDevices = getBondedDevices();
        if (bondedDevices != null) {


            BluetoothDevice[] pairedDevices = new BluetoothDevice[bondedDevices.size()];
            bondedDevices.toArray(pairedDevices);

            for (BluetoothDevice device : pairedDevices) {
                if (isConnected(device)) {
                    return device;
                }
            }
        }

        return null;
    }

    /**
     * Collects all bonded devices that are currently connected
     *
     * @return the connected bonded devices
     */
    List<BluetoothDevice> getCurrentlyConnectedDevices() {

        List<BluetoothDevice> devices = new ArrayList<>();

        // getBondedDevices is called twice: the array is sized from the first result and filled
        // from the second. No buds-name filter is applied.
        BluetoothDevice[] pairedDevices = new BluetoothDevice[getBondedDevices().size()];
        getBondedDevices().toArray(pairedDevices);

        for (BluetoothDevice device : pairedDevices) {
            if (isConnected(device)) {
                devices.add(device);
            }
        }

        return devices;
    }


    /**
     * Checks whether the device is connected through the A2DP proxy
     *
     * @return true if the A2DP proxy reports the device as connected
     */
    public boolean isConnected(BluetoothDevice dispatchedDevice) {

        // A null device or an unbound proxy gives false rather than throwing; connecting and
        // disconnecting states also count as not connected.
        if (mBluetoothA2dp != null && dispatchedDevice != null) {

            return (mBluetoothA2dp.getConnectionState(dispatchedDevice) == BluetoothProfile.STATE_CONNECTED);

        } else {

            return false;
        }
    }

    /**
     * The device is not checked here; getCurrentlyConnectedDevice skips it once it is no longer
     * connected.
     */
    void setCurrentlyConnectedDevice(BluetoothDevice device) {
        this.bluetoothDevice = device;
    }

    /**
     * Unregister the bluetooth a2dp proxy
     */
    void unregisterBluetoothProxy() {
        // Releases the A2DP proxy requested in the constructor.
        mBtAdapter.closeProfileProxy(BluetoothProfile.A2DP, mBluetoothA2dp);
    }


    /**
     * Unregister the bluetooth broadcast receiver
     */
    void unregisterBroadcastReceiver() {
        // Removes the receiver for all five filters at once. Android throws
        // IllegalArgumentException for a receiver that is not registered, so call this only once.
        mContext.unregisterReceiver(mBroadcastReceiver);
    }

}
