/*
 * Lets a demo screen change the buds' live settings and later put them back. saveBackup snapshots
 * the live basic and EQ payloads from the app configuration into a backup copy and a pending copy.
 * The setters and resetToDefault edit the pending copies, store them in the configuration and send
 * them to the buds through the driver. restore compares pending with backup and resends the backup
 * when they differ. Until saveBackup has run, pendingBasic is null and the basic setters send
 * nothing.
 */
package livecontrol

import androidx.lifecycle.ViewModel
import logging.Logger
import app.util.AudiogramUtils
import com.mimero.iqbudsapp.R
import com.mimero.iqbudsapp.application.IQBudsApplication
import com.mimero.iqbudsapp.communication.DeviceSettingsController
import com.mimero.iqbudsapp.communication.MimeroDriver
import com.mimero.iqbudsapp.communication.MimeroError
import com.mimero.iqbudsapp.communication.payload.LiveBasicPayload
import com.mimero.iqbudsapp.communication.payload.LiveEQPayload
import com.mimero.iqbudsapp.communication.payload.ToggleWithTimeoutPayload
import com.mimero.iqbudsapp.model.settings.BudsType

class DemoViewModel : ViewModel() {

    /**
     * Backups hold the settings as they were at saveBackup, and the pending copies track what has
     * been sent since; each is built from cloned payload bytes.
     */
    private var liveBasicBackup: LiveBasicPayload? = null
    private var liveEQBackup: LiveEQPayload? = null
    private var pendingBasic: LiveBasicPayload? = null
    private var pendingEQ: LiveEQPayload? = null

    /**
     * Compares only the fields the setters change; focus counts only for MAX and BOOST, matching
     * restore and resetToDefault, which send focus only for those types. Null on either side gives
     * false, so a missing copy counts as different.
     */
    private fun isBasicSame(mode: BudsType?, old: LiveBasicPayload?, new: LiveBasicPayload?): Boolean {
        return old?.let { o ->
            new?.let { n ->
                val isBasicEqual = o.iqVolume == n.iqVolume &&
                        o.sincLevel == n.sincLevel &&
                        o.isMuteSinc == n.isMuteSinc &&
                        o.isMuteIQvolume == n.isMuteIQvolume
                if (mode == BudsType.MAX || mode == BudsType.BOOST)
                    isBasicEqual && o.focus == n.focus
                else
                    isBasicEqual
            }
        } ?: false
    }

    /**
     * Compares the full generated EQ bytes; null on either side counts as different.
     */
    private fun isEqSame(old: LiveEQPayload?, new: LiveEQPayload?): Boolean {
        return old?.let { o ->
            new?.let { n ->
                o.generatePayload().contentEquals(n.generatePayload())
            }
        } ?: false
    }

    /**
     * A null argument leaves the matching field of pendingBasic unchanged.
     */
    private fun applyBasic(
        iqVolume: Int? = null,
        sincLevel: Int? = null,
        focus: Int? = null,
        muteIQvolume: Boolean? = null,
        muteSinc: Boolean? = null
    ) {
        pendingBasic?.let { basic ->
            iqVolume?.let { basic.iqVolume = it }
            sincLevel?.let { basic.sincLevel = it }
            focus?.let { basic.focus = it }
            muteIQvolume?.let { basic.isMuteIQvolume = it }
            muteSinc?.let { basic.isMuteSinc = it }
            // The configuration receives its own copy built from cloned bytes, not the
            // pendingBasic object itself.
            val payload = basic.generatePayload().clone()
            IQBudsApplication.getInstance().mimeroConfiguration.liveBasicPayload = LiveBasicPayload(payload)
            MimeroDriver.getInstance().commandsHelper.setLiveBasic(basic) { v: Void?, p: LiveBasicPayload?, e: MimeroError? ->
                onBasicResult(
                    v,
                    p,
                    e
                )
            }
        }
    }

    private fun applyEQ(eq: LiveEQPayload?) {
        eq?.let {
            IQBudsApplication.getInstance().mimeroConfiguration.liveEQPayload =
                    LiveEQPayload(it.generatePayload().clone())
            // pendingEQ is replaced by a fresh copy of what is being sent, not by the passed
            // object.
            pendingEQ = LiveEQPayload(it.generatePayload().clone())
            MimeroDriver.getInstance().commandsHelper.setLiveEQ(it) { v: Void?, p: LiveEQPayload?, e: MimeroError? -> onEqResult(v, p, e) }
        }
    }

    fun setSincLevel(sincEnabled: Boolean?, sincLevel: Int?) {
        when {
            // Enabled is sent as the inverse mute flag, so sincEnabled = true sends muteSinc =
            // false; with both arguments null nothing is sent.
            sincEnabled != null && sincLevel == null -> applyBasic(muteSinc = !sincEnabled)
            sincEnabled == null && sincLevel != null -> applyBasic(sincLevel = sincLevel)
            sincEnabled != null && sincLevel != null -> applyBasic(sincLevel = sincLevel, muteSinc = !sincEnabled)
        }
    }

    fun setWorldVolume(worldVolumeEnabled: Boolean?, worldVolume: Int?) {
        when {
            worldVolumeEnabled != null && worldVolume == null -> applyBasic(muteIQvolume = !worldVolumeEnabled)
            // The incoming value passes through calculateWorldVolumeForBuds before it is stored as
            // iqVolume.
            worldVolumeEnabled == null && worldVolume != null -> applyBasic(iqVolume = DeviceSettingsController.calculateWorldVolumeForBuds(worldVolume))
            worldVolumeEnabled != null && worldVolume != null -> applyBasic(iqVolume = DeviceSettingsController.calculateWorldVolumeForBuds(worldVolume), muteIQvolume = !worldVolumeEnabled)
        }
    }

    /**
     * Each backup is cleared only after it has been resent. If pending already matches it, the
     * backup is kept and a later restore still compares against it.
     */
    fun restore(mode: BudsType?) {
        liveBasicBackup?.let {
            if (!isBasicSame(mode, pendingBasic, it)) {
                applyBasic(
                    it.iqVolume,
                    it.sincLevel,
                    if (mode == BudsType.MAX || mode == BudsType.BOOST) it.focus else null,
                    it.isMuteIQvolume,
                    it.isMuteSinc
                )
                Logger.log(TAG, "Restore Buds:\n" +
                        "World Volume: ${it.iqVolume}\n" +
                        "Sinc Level: ${it.sincLevel}\n" +
                        "Focus: ${if (mode == BudsType.MAX || mode == BudsType.BOOST) it.focus else null}\n" +
                        "Is World Muted: ${it.isMuteIQvolume}\n" +
                        "Is Sinc Muted: ${it.isMuteSinc}\n")
                liveBasicBackup = null
            }
        }
        liveEQBackup?.let {
            if (!isEqSame(pendingEQ, it)) {
                applyEQ(liveEQBackup)
                liveEQBackup = null
            }
        }
    }

    fun saveBackup() {
        val config = IQBudsApplication.getInstance().mimeroConfiguration
        val basic = config.liveBasicPayload
        val eq = config.liveEQPayload
        // While a backup is held, later calls neither overwrite it nor reset the pending copy, so
        // edits made since the first snapshot survive.
        if (liveBasicBackup == null) {
            basic?.let {
                liveBasicBackup = LiveBasicPayload(it.generatePayload().clone())
                pendingBasic = LiveBasicPayload(it.generatePayload().clone())
            }
        }
        if (liveEQBackup == null) {
            eq?.let {
                liveEQBackup = LiveEQPayload(it.generatePayload().clone())
                pendingEQ = LiveEQPayload(it.generatePayload().clone())
            }
        }
    }

    fun setTapTouchEnabled(enabled: Boolean) {
        Logger.log(TAG, "Tap Touch Enabled: $enabled")
        MimeroDriver.getInstance().commandsHelper.setTapTouchGlobalEnable(ToggleWithTimeoutPayload().apply {
            this.enabled = enabled
        })
    }

    fun resetToDefault(mode: BudsType?) {
        // Sends world volume as calculated for 0, sinc level 0, focus 0 for MAX and BOOST only,
        // and both channels unmuted.
        applyBasic(
            DeviceSettingsController.calculateWorldVolumeForBuds(0),
            0,
            if (mode == BudsType.MAX || mode == BudsType.BOOST) 0 else null,
            false,
            false
        )
        // The EQ is reset only when a pending copy exists, using the row at index 7 of the
        // live_eq_presets array.
        pendingEQ?.let { pending ->
            val presets = AudiogramUtils.loadAudiogramArrays(
                IQBudsApplication.getInstance(), R.array.live_eq_presets
            )
            AudiogramUtils.setAudiogramFrequencies(presets[7], pending)
            applyEQ(pendingEQ)
        }
    }

    private fun onBasicResult(v: Void?, p: LiveBasicPayload?, e: MimeroError?) {}

    private fun onEqResult(v: Void?, p: LiveEQPayload?, e: MimeroError?) {}

    companion object {
        private var TAG: String = DemoViewModel::class.java.simpleName
    }
}
