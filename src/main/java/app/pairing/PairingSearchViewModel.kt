/*
 * Drives the pairing search screen: it checks location and Bluetooth status, runs a device scan
 * guarded by a 30-second main-thread timer, and hands off to pairing. Each scan result restarts
 * the timer, so it fires only after 30 seconds without a result; it then stops the scan and raises
 * the location-required flag. Connecting and connected flags from the buds' state are copied into
 * mediators for the view. One handler holds the timer, and every start first clears it, so at most
 * one timeout is pending.
 */
package app.pairing

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import logging.Logger
import com.mimero.iqbudsapp.communication.bluetooth.BluetoothStatusMonitor
import com.mimero.iqbudsapp.communication.iqbuds.IqBudsBluetoothManager
import com.mimero.iqbudsapp.model.settings.BudsState

class PairingSearchViewModel(
    iqBudsSettings: BudsState,
    private val bluetoothStatusManager: BluetoothStatusMonitor,
    private val iqBudsScanner: IqBudsBluetoothManager
) : ViewModel() {

    /**
     * Guards startSearch and stopSearch so repeated calls neither start a second scan nor stop one
     * twice.
     */
    private var scanning = false
    private val connectingState = MediatorLiveData<Boolean?>()
    private val connectedState= MediatorLiveData<Boolean?>()
    private val searchActive = MutableLiveData<Boolean?>()
    private val locationRequired = MutableLiveData<Boolean?>()
    private val deviceName = MutableLiveData<String?>()
    private val bluetoothEnabled = MutableLiveData<Boolean?>()

    // Handler for the pairing search timeout
    private val handler = Handler(Looper.getMainLooper())

    init {
        connectingState.addSource(iqBudsSettings.isConnecting) { onConnectingChanged(it) }
        connectedState.addSource(iqBudsSettings.isConnected) { onConnectedChanged(it) }
    }

    private fun onConnectingChanged(connecting: Boolean?) {
        connectingState.value = connecting
    }

    private fun onConnectedChanged(connected: Boolean?) {
        connectedState.value = connected
    }

    private fun cancelSearchTimeout() {
        Logger.log("Clearing Pairing Search Timeout")
        handler.removeCallbacksAndMessages(null)
    }

    private fun startSearchTimeout() {
        cancelSearchTimeout()
        Logger.log("Starting Pairing Search Timeout")
        handler.postDelayed({ onSearchTimeout() }, 30000)
    }

    private fun onSearchTimeout() {
        cancelSearchTimeout()
        // Assume location is off if timeout has elapsed...
        stopSearch()
        // Set after stopSearch has already set searchActive to false, so the search reads as ended
        // when the location flag is raised.
        locationRequired.value = true
    }

    fun getLocationRequired(): MutableLiveData<Boolean?> {
        return locationRequired
    }

    fun getDeviceName(): MutableLiveData<String?> {
        return deviceName
    }

    fun getBluetoothEnabled(): MutableLiveData<Boolean?> {
        return bluetoothEnabled
    }

    fun getConnectedState(): MediatorLiveData<Boolean?> {
        return connectedState
    }

    fun getConnectingState(): MediatorLiveData<Boolean?> {
        return connectingState
    }

    fun getSearchActive(): MutableLiveData<Boolean?> {
        return searchActive
    }

    fun startPairing() {
        // The timer is cleared first so a pending timeout cannot stop the scan or raise the
        // location flag while pairing runs.
        cancelSearchTimeout()
        iqBudsScanner.pairIQBuds()
    }

    fun checkLocationStatus() {
        // Only get status and listen for changes if buds not already connected
        if (connectedState.value != true) {
            // Check if location services are enabled; if not, flag that location is required
            if (!bluetoothStatusManager.isLocationEnabled()) {
                // In this branch the Bluetooth state is not read and no listener is registered, so
                // bluetoothEnabled keeps whatever value it had.
                locationRequired.value = true
            } else {
                // Check if Bluetooth is enabled
                bluetoothEnabled.value = bluetoothStatusManager.isBluetoothEnabled()

                // Listen for future state changes...
                bluetoothStatusManager.startStatusChangeListening { enabled ->
                    bluetoothEnabled.value = enabled
                }
            }
        }
    }

    fun startSearch() {
        if (!scanning) {
            // Cleared at each new scan so a flag left by an earlier timeout does not linger.
            locationRequired.value = false
            scanning = true
            startSearchTimeout()
            iqBudsScanner.startScan { name ->
                deviceName.value = name
                // searchActive turns true only once a device name arrives, not when the scan
                // starts, and each result restarts the timer.
                searchActive.value = true
                startSearchTimeout()
            }
        }
    }

    fun stopStatusListening() {
        bluetoothStatusManager.stopStatusChangeListening()
    }

    fun stopSearch() {
        if (scanning) {
            scanning = false
            iqBudsScanner.stopScan()
            searchActive.value = false
            cancelSearchTimeout()
        }
    }
}
