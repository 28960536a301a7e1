/*
 * Seeds each observable from the controller's current value, replacing null with false, false and
 * 0 for the connected, connecting and battery state. It then attaches LiveData sources from the
 * controller, the app settings and the update manager, whose callbacks copy new values across. The
 * option list is rebuilt as a fresh list on each connection change, so the tap/touch row's enabled
 * flag follows the connection. Creation also starts an in-app update check. The OTA check and the
 * update start are passed straight through to their repositories.
 */
package app.teldevik.viewmodel

import android.app.Activity
import android.content.Context
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.model.AppSettings
import app.nav.DistinctLiveData
import app.update.AwsOtaReporter
import app.update.AppUpdateManager
import app.util.PreferenceStore
import com.mimero.iqbudsapp.R
import com.mimero.iqbudsapp.communication.DeviceSettingsController
import com.mimero.iqbudsapp.model.settings.BudsType
import teldevik.ui.TeldeVikItem

/**
 * Drive the My Buds home screen. Mirrors the buds state from
 * [DeviceSettingsController] and builds a flat `ArrayList<TeldeVikItem>`
 * of option rows.
 */
internal class TeldeVikViewModel(
    context: Context,
    userInfo: AppSettings,
    private val inAppUpdateRepository: AppUpdateManager,
    private val iqBudsManager: DeviceSettingsController,
    private val budsOtaRepository: AwsOtaReporter
) : ViewModel() {

    // ── Observable state ────────────────────────────────────────────

    /** Falls back to the last-connected preference store when not currently connected. */
    val deviceType: MediatorLiveData<BudsType> = MediatorLiveData()

    val connected: DistinctLiveData<Boolean> = DistinctLiveData()

    val connecting: DistinctLiveData<Boolean> = DistinctLiveData()

    val batteryLevel: DistinctLiveData<Int> = DistinctLiveData()

    val leftFirmwareVersion: MediatorLiveData<String?> = MediatorLiveData()
    val rightFirmwareVersion: MediatorLiveData<String?> = MediatorLiveData()

    /** True while an in-app update is available. */
    val inAppUpdateAvailable: MediatorLiveData<Boolean> = MediatorLiveData()

    /**
     * Each rebuild assigns a new ArrayList, so observers receive a new instance rather than a
     * mutated one.
     */
    val optionList: MutableLiveData<ArrayList<TeldeVikItem>> = MutableLiveData()

    /** True while `userInfo.newerBudsFirmwareVersion` is neither null nor empty. */
    val newerFirmwareAvailable: MediatorLiveData<Boolean> = MediatorLiveData()

    init {
        // Starts as false so the flag has a value before the update manager's LiveData delivers
        // anything.
        inAppUpdateAvailable.value = false
        // Initial values.
        if (iqBudsManager.isConnected.value == true) {
            // The live controller type is used only when the connection is explicitly true;
            // otherwise the stored last-connected device is looked up, and that lookup may yield
            // null.
            deviceType.value = iqBudsManager.deviceType.value
        } else {
            deviceType.value =
                BudsType.fromValue(PreferenceStore.getLastConnectedDevice(context))
        }
        connected.value = iqBudsManager.isConnected.value ?: false
        connecting.value = iqBudsManager.isConnecting.value ?: false
        batteryLevel.value = iqBudsManager.batteryLevel.value ?: 0
        // Firmware versions are copied as they are and may stay null until the buds report them.
        leftFirmwareVersion.value = iqBudsManager.leftFirmwareVersion.value
        rightFirmwareVersion.value = iqBudsManager.rightFirmwareVersion.value

        // Subscribe to live state.
        deviceType.addSource(iqBudsManager.deviceType) { value -> onDeviceTypeChanged(value) }
        // Any later emission from the controller's type source replaces the preference-derived
        // type, whether or not the buds are connected.
        connected.addSource(iqBudsManager.isConnected) { value -> onConnectedChanged(value) }
        connecting.addSource(iqBudsManager.isConnecting) { value -> onConnectingChanged(value) }
        batteryLevel.addSource(iqBudsManager.batteryLevel) { value -> onBatteryLevelChanged(value) }
        leftFirmwareVersion.addSource(iqBudsManager.leftFirmwareVersion) { value -> onLeftFirmwareChanged(value) }
        rightFirmwareVersion.addSource(iqBudsManager.rightFirmwareVersion) { value -> onRightFirmwareChanged(value) }
        // No initial value is set here, so this stays unset until the settings source first
        // delivers.
        newerFirmwareAvailable.addSource(userInfo.newerBudsFirmwareVersion) { value -> onNewerFirmwareChanged(value) }
        inAppUpdateAvailable.addSource(inAppUpdateRepository.getUpdateAvailable()) { value -> onInAppUpdateChanged(value) }

        // The check runs after the availability source is attached.
        inAppUpdateRepository.checkForUpdate()

        // Runs after connected has been seeded, because the tap/touch row reads connected.value
        // for its enabled flag.
        buildOptionList()
    }

    // ── Source-driven callbacks ─────────────────────────────────────

    private fun buildOptionList() {
        val list = ArrayList<TeldeVikItem>()
        list.add(
            TeldeVikItem(
                R.drawable.ic_my_buds_tap_touch,
                R.string.my_buds_option_tap_touch,
            ).apply { isEnabled = connected.value ?: false }
        )

        list.add(TeldeVikItem(R.drawable.ic_my_buds_learn, R.string.my_buds_option_learn))

        optionList.value = list
    }

    private fun onDeviceTypeChanged(budsType: BudsType?) {
        // A null type is passed through unchanged.
        deviceType.value = budsType
    }

    private fun onConnectedChanged(isConnected: Boolean) {
        connected.value = isConnected
        buildOptionList() // tap/touch row is enabled only while connected
    }

    private fun onConnectingChanged(isConnecting: Boolean) {
        connecting.value = isConnecting
    }

    private fun onBatteryLevelChanged(level: Int) {
        batteryLevel.value = level
    }

    private fun onLeftFirmwareChanged(version: String?) {
        leftFirmwareVersion.value = version
    }

    private fun onRightFirmwareChanged(version: String?) {
        rightFirmwareVersion.value = version
    }

    private fun onNewerFirmwareChanged(version: String?) {
        // Null or "" gives false, and any non-empty string gives true.
        newerFirmwareAvailable.value = !version.isNullOrEmpty()
    }

    private fun onInAppUpdateChanged(available: Boolean?) {
        // A null from the update manager is stored as is, so this flag can become null.
        inAppUpdateAvailable.value = available
    }

    /**
     * True when the protocol version is unknown or below 3.
     */
    fun isProtocolBelowThree(): Boolean = (iqBudsManager.protocolVersion.value ?: 0) < 3

    /**
     * Runs the buds OTA check of [AwsOtaReporter] and hands its result to [onComplete].
     */
    fun checkForOtaUpdate(onComplete: (Boolean) -> Unit) {
        // onComplete is handed over unchanged, so when it runs and with what value is decided by
        // fetchFirmwareUpdateEnabled.
        budsOtaRepository.fetchFirmwareUpdateEnabled(onComplete)
    }

    fun startInAppUpdate(activity: Activity) {
        // The update flow is started against the given Activity.
        inAppUpdateRepository.startAppUpdate(activity)
    }
}
