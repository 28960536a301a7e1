/*
 * Answers on-demand questions about Bluetooth support, Bluetooth power and location services, and
 * passes adapter on/off broadcasts to a single callback. The Bluetooth checks read the default
 * adapter on each call. The location check uses a LocationManager looked up once from the context.
 * startStatusChangeListening and stopStatusChangeListening share the stored callback and a
 * registration flag.
 */
package com.mimero.iqbudsapp.communication.bluetooth

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.location.LocationManager

class BluetoothStatusMonitor(val context: Context?) {

    /**
     * This is null when context is null or the service is not a LocationManager, and
     * isLocationEnabled then returns false.
     */
    private val locationManager = context?.getSystemService(Context.LOCATION_SERVICE) as? LocationManager

    fun isBluetoothEnabled(): Boolean {
        val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        return (bluetoothAdapter != null && bluetoothAdapter.isEnabled)
    }

    fun isBluetoothSupported(): Boolean {
        val bluetoothAdapter: BluetoothAdapter? = BluetoothAdapter.getDefaultAdapter()
        val pm = context?.packageManager
        // A null context or a missing default adapter gives false without asking the package
        // manager.
        return if (pm != null && bluetoothAdapter != null) {
            pm.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH)
        } else {
            false
        }
    }

    fun isLocationEnabled(): Boolean {
        return if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            locationManager?.isLocationEnabled ?: false
        } else {
            // Before API 28 both the GPS provider and the network provider must be on for a true
            // result.
            val gpsEnabled = locationManager?.isProviderEnabled(LocationManager.GPS_PROVIDER) ?: false
            val networkEnabled = locationManager?.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ?: false
            gpsEnabled && networkEnabled
        }
    }

    private var onBluetoothStatusChanged: ((isEnabled: Boolean) -> Unit)? = null
    private var isStatusChangeReceiverRegistered = false

    fun startStatusChangeListening(callback: (isEnable: Boolean) -> Unit) {
        onBluetoothStatusChanged = callback
        // The flag is set even when context is null and nothing gets registered.
        isStatusChangeReceiverRegistered = true
        context?.registerReceiver(this.bluetoothStatusChangeReceiver, statusChangeFilter)
    }

    fun stopStatusChangeListening() {
        onBluetoothStatusChanged = null
        // Because of the flag, stop does nothing when listening was never started or has already
        // been stopped.
        if (isStatusChangeReceiverRegistered) {
            context?.unregisterReceiver(this.bluetoothStatusChangeReceiver)
            isStatusChangeReceiverRegistered = false
        }
    }

    private val statusChangeFilter = IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED)

    private val bluetoothStatusChangeReceiver = object : BroadcastReceiver() {

        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == BluetoothAdapter.ACTION_STATE_CHANGED) {
                val state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)
                // Only the final ON and OFF states reach the callback. Transitional states and the
                // ERROR default are ignored.
                when (state) {
                    BluetoothAdapter.STATE_OFF -> {
                        onBluetoothStatusChanged?.invoke(false)
                    }
                    BluetoothAdapter.STATE_ON -> {
                        onBluetoothStatusChanged?.invoke(true)
                    }
                }
            }
        }
    }

}
