/*
 * Scans for Bluetooth devices whose name starts with the IQbuds prefix and that BudsType.isBuds
 * accepts, keeps the one with the strongest signal, and then bonds with it or connects it over
 * A2DP. startScan registers the discovery receiver and starts discovery, which restarts each time
 * it finishes until stopScan. Each found device may replace currentBluetoothDevice, and its name
 * is reported through the callback. pairIQBuds acts on whatever device the scan left as current.
 * If that device is not bonded, it starts bonding and watches bond changes. If it is bonded, it
 * requests an A2DP proxy, whose listener calls the hidden connect method.
 */
package com.mimero.iqbudsapp.communication.iqbuds

import android.annotation.SuppressLint
import android.bluetooth.BluetoothA2dp
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Parcelable
import logging.Logger
import com.mimero.iqbudsapp.model.settings.BudsType
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

class IqBudsBluetoothManager(val context: Context) {

    private val iqBudsDiscoveryFilter = IntentFilter()
    private val iqBudsBondStateFilter = IntentFilter()
    /**
     * True only between startScan and stopScan. While true, a finished discovery is restarted, and
     * stopScan knows the discovery receiver is registered.
     */
    private var continueScanning: Boolean = false
    private var onIQBudsFound: ((String) -> Unit)? = null

    init {
        iqBudsDiscoveryFilter.addAction(BluetoothDevice.ACTION_FOUND)
        iqBudsDiscoveryFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED)
        iqBudsDiscoveryFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)

        iqBudsBondStateFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
    }

    private var currentBluetoothDevice: BluetoothDevice? = null
    /**
     * Starts at the lowest value a short RSSI can hold. It is not reset by startScan, so a new
     * scan still sees the last scan's strongest value.
     */
    private var closestDeviceRSSI: Int = UNUSED_RSSI_VAL

    /**
     * Set only by pairIQBuds for an already bonded device. The proxy callback reads it to decide
     * whether to connect.
     */
    private var doConnect: Boolean = false
    private val a2dpListener = A2dpServiceListener()
    private fun connectToDevice(profile: BluetoothProfile) {
        // If the reflective lookup failed, connectMethod is null and both calls below are skipped,
        // so no connect is attempted. The device passed is whatever is current when the proxy
        // arrives.
        val connectMethod = getConnectMethod()

        try {
            // Needed because the method is hidden, so reflection must be allowed to call it.
            connectMethod?.isAccessible = true
            connectMethod?.invoke(profile, currentBluetoothDevice)
        } catch (e: InvocationTargetException) {
            Logger.error("Unable to invoke connect(BluetoothDevice) method on proxy. %s", e)
        } catch (e: IllegalAccessException) {
            Logger.error("Illegal Access! %s", e)
        }
    }

    // BluetoothA2dp.connect(BluetoothDevice) is not public API, so it is looked up by reflection
    @SuppressLint("DiscouragedPrivateApi")
    private fun getConnectMethod(): Method? {
        return try {
            BluetoothA2dp::class.java.getDeclaredMethod("connect", BluetoothDevice::class.java)
        } catch (e: NoSuchMethodException) {
            Logger.error("Unable to find connect(BluetoothDevice) method in BluetoothA2dp proxy.")
            null
        }
    }

    private fun startDiscovery() {
        BluetoothAdapter.getDefaultAdapter()?.startDiscovery()
    }

    private inner class A2dpServiceListener : BluetoothProfile.ServiceListener {
        override fun onServiceDisconnected(profile: Int) = Unit

        override fun onServiceConnected(profile: Int, proxy: BluetoothProfile) {
            if (doConnect) {
                connectToDevice(proxy)
            }
            // Cleared even when it was false, so each getProfileProxy request leads to at most one
            // connect attempt.
            doConnect = false
        }
    }

    fun pairIQBuds() {
        // With no current device the safe call yields null, which is not BOND_BONDED, so this
        // branch runs and createBond is skipped, logging null.
        if (this.currentBluetoothDevice?.bondState != BluetoothDevice.BOND_BONDED) {
            // Registered before createBond so the first bond state change is not missed.
            bluetoothBondStateReceiver.register(context, iqBudsBondStateFilter)

            val result = this.currentBluetoothDevice?.createBond()
            Logger.info("Attempting pairing to bluetooth device: ${this.currentBluetoothDevice?.name} $result")
        } else {
            doConnect = true
            // Asynchronous: the connect happens later in a2dpListener.onServiceConnected.
            BluetoothAdapter.getDefaultAdapter()?.getProfileProxy(
                context,
                a2dpListener,
                BluetoothProfile.A2DP
            )

            Logger.info("Already paired to bluetooth device: ${this.currentBluetoothDevice?.name}, try to connect")
        }
    }

    fun startScan(onIQBudsFound: (String) -> Unit) {
        this.onIQBudsFound = onIQBudsFound
        continueScanning = true
        this.currentBluetoothDevice = null
        context.registerReceiver(bluetoothDiscoveryReceiver, iqBudsDiscoveryFilter)
        startDiscovery()

        Logger.info(
            "Start Scanning"
        )
    }

    fun stopScan() {
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so this
        // guard lets stopScan be called repeatedly or before startScan.
        if (!continueScanning) return
        this.onIQBudsFound = null
        continueScanning = false
        val adapter = BluetoothAdapter.getDefaultAdapter()
        context.unregisterReceiver(bluetoothDiscoveryReceiver)
        adapter.cancelDiscovery()

        Logger.info(
            "Stop Scanning"
        )
    }

    private val bluetoothDiscoveryReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action ?: return) {
                BluetoothAdapter.ACTION_DISCOVERY_STARTED -> {
                    Logger.info("IQbuds discovery started")
                }
                BluetoothAdapter.ACTION_DISCOVERY_FINISHED -> {
                    // A discovery run ends on its own, so restarting here keeps scanning until
                    // stopScan clears the flag.
                    if (continueScanning) {
                        startDiscovery()
                    }

                    Logger.info("IQbuds discovery finished")
                }
                BluetoothDevice.ACTION_FOUND -> {
                    val discoveredDevice: BluetoothDevice =
                        intent.getParcelableExtra<Parcelable>(BluetoothDevice.EXTRA_DEVICE) as? BluetoothDevice ?: return

                    if (discoveredDevice.name?.startsWith(DEVICE_NAME_PREFIX) == true &&
                        BudsType.isBuds(discoveredDevice.name)) {

                        // Short.MIN_VALUE is used when the intent has no RSSI. It equals the
                        // starting closestDeviceRSSI, so such a device never wins by signal, only
                        // by being first.
                        val newDeviceRSSI: Int =
                            intent.getShortExtra(
                                BluetoothDevice.EXTRA_RSSI,
                                Short.MIN_VALUE
                            ).toInt()

                        // Devices are matched by name, not address. A repeat sighting of the
                        // current device only refreshes its RSSI. Example: current A at -70, B
                        // seen at -60, so B replaces it and the callback fires; A seen again at
                        // -80 is not above -60 and is ignored.
                        if (discoveredDevice.name == currentBluetoothDevice?.name) {
                            closestDeviceRSSI = newDeviceRSSI
                            Logger.info("IQbuds ${currentBluetoothDevice?.name} rssi value updated to $newDeviceRSSI")
                        } else if (newDeviceRSSI > closestDeviceRSSI || currentBluetoothDevice == null) {
                            closestDeviceRSSI = newDeviceRSSI
                            currentBluetoothDevice = discoveredDevice

                            currentBluetoothDevice?.let {
                                Logger.info("Closer IQbuds found ${it.name} with rssi value of $closestDeviceRSSI")
                                onIQBudsFound?.invoke(it.name)
                            }
                        }
                    }
                }
            }
        }
    }

    private val bluetoothBondStateReceiver = object : BroadcastReceiver() {
        // Tracked so unregister can be called safely more than once.
        private var isRegistered = false
        private fun getBondState(bondState: Int?):String {
            val stateString: String
            when(bondState) {
                BluetoothDevice.BOND_BONDED -> {
                    stateString = "Bonded"
                }
                BluetoothDevice.BOND_NONE  -> {
                    stateString = "None"
                }
                BluetoothDevice.BOND_BONDING  -> {
                    stateString = "Bonding"
                }
                else ->
                {
                    stateString = "Unknown"
                }
            }
            return stateString
        }
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent == null || intent.action != BluetoothDevice.ACTION_BOND_STATE_CHANGED) return
            val bondedDevice: BluetoothDevice? = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE)
            Logger.info("Bond state update to ${getBondState(bondedDevice?.bondState)}")

            // A state of none means bonding failed or was removed. pairIQBuds then calls
            // createBond again on the current device and registers this receiver again.
            if (bondedDevice?.bondState == BluetoothDevice.BOND_NONE) {
                Logger.info("Bond state of none, retry to create bond")
                pairIQBuds()
            } else if (bondedDevice?.bondState == BluetoothDevice.BOND_BONDED) {
                // Unregisters through the context passed to onReceive; this branch does not start
                // an A2DP connect.
                this.unregister(context)
            }
        }
        fun register(context: Context?, filter: IntentFilter) {
            Logger.info("Registering bond state receiver")
            context?.registerReceiver(this, filter)
            isRegistered = true
        }

        fun unregister(context: Context?) {
            if (!isRegistered) return
            Logger.info("Unregistering bond state receiver")
            context?.unregisterReceiver(this)
            isRegistered = false
        }
    }

    companion object {
        private const val DEVICE_NAME_PREFIX = "IQbuds"

        /**
         * -32768, the same fallback used when a discovery intent lacks EXTRA_RSSI.
         */
        private const val UNUSED_RSSI_VAL = Short.MIN_VALUE.toInt()
    }
}
