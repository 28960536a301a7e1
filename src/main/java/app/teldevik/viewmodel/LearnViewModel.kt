/*
 * Keeps a connection flag and a device type, where the type comes from the live settings while
 * connected and otherwise from the last-connected device stored in preferences. The type is
 * recomputed whenever either the connection or the reported type changes. The options list is a
 * plain ArrayList filled from those two values by rebuildOptions. It is built once in init and
 * otherwise only when a caller invokes rebuildOptions, since neither source callback rebuilds it.
 */
package app.teldevik.viewmodel

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import app.nav.DistinctLiveData
import app.support.prefs.SupportPreferences
import com.mimero.iqbudsapp.R
import com.mimero.iqbudsapp.model.settings.BudsState
import com.mimero.iqbudsapp.model.settings.BudsType
import teldevik.ui.TeldeVikItem

/**
 * Drives the LearnActivity menu. Some entries depend on the connection
 * state and on whether the buds are Buds Max.
 */
internal class LearnViewModel(
    private val iqBudsSettings: BudsState,
    private val preferencesManager: SupportPreferences
) : ViewModel() {

    val connected = DistinctLiveData<Boolean>()
    val deviceType = MediatorLiveData<BudsType>()
    val options = ArrayList<TeldeVikItem>()

    init {
        if (iqBudsSettings.isConnected.value == true) {
            deviceType.value = iqBudsSettings.type.value
        } else {
            deviceType.value = BudsType.fromValue(preferencesManager.getLastConnectedDevice().orEmpty())
        }
        // Both callbacks route into refreshDeviceType, so the type is always chosen by the current
        // connection state rather than taken straight from the emitted value.
        connected.addSource(iqBudsSettings.isConnected) { onConnectedChanged(it) }
        deviceType.addSource(iqBudsSettings.type) { onDeviceTypeChanged(it) }

        // An unset connection state counts as disconnected.
        connected.value = iqBudsSettings.isConnected.value ?: false
        refreshDeviceType()
        // Must run last, because it reads both connected.value and deviceType.value.
        rebuildOptions()
    }

    private fun onConnectedChanged(isConnected: Boolean) {
        connected.value = isConnected
        // A change in connection can switch the type between the live settings value and the
        // stored preference.
        refreshDeviceType()
    }

    /**
     * The emitted type is ignored; refreshDeviceType reads settings again and uses the live type
     * only while connected.
     */
    private fun onDeviceTypeChanged(@Suppress("UNUSED_PARAMETER") budsType: BudsType?) {
        refreshDeviceType()
    }

    private fun refreshDeviceType() {
        if (iqBudsSettings.isConnected.value == true) {
            // Can be null while connected if the buds have not yet reported a type; rebuildOptions
            // then treats it as not MAX.
            deviceType.value = iqBudsSettings.type.value
        } else {
            deviceType.value = BudsType.fromValue(preferencesManager.getLastConnectedDevice().orEmpty())
        }
    }

    /**
     * A missing protocol version counts as 0, so it is legacy; for example, 7 gives true and 8
     * gives false.
     */
    val isLegacyProtocol: Boolean get() = (iqBudsSettings.protocolVersion.value ?: 0) < 8

    /**
     * Sets the four tip flags in [SupportPreferences].
     */
    fun markTipsShown() {
        preferencesManager.setShowHomeOverview(true)
        preferencesManager.setShowWorldCardPeekHint(true)
        preferencesManager.setShowPersonalOverview(true)
        preferencesManager.setShowLiveEqOverview(true)
    }

    fun rebuildOptions() {
        // The same list instance is cleared and refilled in place, and nothing is notified, so
        // holders of options see the new rows only when they read it again. For example, connected
        // non-Max buds yield 7 rows (tutorial, charge, firmware manual, user manual, tip change,
        // demo, legal), while disconnected Max buds yield 5 (user manual, tip change, demo,
        // battery, legal).
        options.clear()
        if (connected.value == true) {
            options.add(TeldeVikItem(R.drawable.ic_my_buds_learn_app_tutorial, R.string.my_buds_learn_option_app_tutorial))
        }

        // Charge tutorial only for buds other than Max.
        if (deviceType.value != BudsType.MAX) {
            options.add(TeldeVikItem(R.drawable.ic_my_buds_learn_charge, R.string.my_buds_learn_option_charge))
        }

        // Firmware update manual only for buds other than Max.
        if (deviceType.value != BudsType.MAX) {
            options.add(TeldeVikItem(R.drawable.ic_my_buds_learn_firmware_update, R.string.my_buds_learn_option_firmware_update_manual))
        }

        options.add(TeldeVikItem(R.drawable.ic_my_buds_learn_iq_buds_user_manual, R.string.my_buds_learn_option_iq_buds_user_manual))
        options.add(TeldeVikItem(R.drawable.ic_my_buds_learn_tip_change, R.string.my_buds_learn_option_tip_change))
        options.add(TeldeVikItem(R.drawable.ic_my_buds_learn_demo, R.string.my_buds_learn_option_demo))

        // The battery row and the charge and firmware rows are mutually exclusive; a null type
        // gets charge and firmware but no battery row.
        if (deviceType.value == BudsType.MAX) {
            options.add(TeldeVikItem(R.drawable.ic_my_buds_learn_battery, R.string.my_buds_learn_option_battery))
        }

        options.add(TeldeVikItem(R.drawable.ic_my_buds_learn_legal, R.string.my_buds_learn_option_legal))
    }
}
