/*
 * Builds the list of feature cards for the world screen from the device controller's connection
 * state, protocol version and per-feature enabled flags, and exposes preference-backed flags for
 * intro prompts and hints. Five controller streams are MediatorLiveData sources of features, and
 * any emission rebuilds the whole list through updateWorldFeatures. That method also runs once at
 * construction, so the list has a value before anything observes it. The result is a single
 * top-level volume feature whose children are sinc, EQ and, for isBoostOrMax buds, focus.
 */
package app.settingsui

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import app.analytics.AnalyticsScreen
import app.locationselector.WorldFeature
import app.nav.DistinctMutableLiveData
import app.support.prefs.SupportPreferences
import logging.Logger
import com.mimero.iqbudsapp.R
import com.mimero.iqbudsapp.communication.DeviceSettingsController
import com.mimero.iqbudsapp.communication.MimeroConfiguration

class WorldViewModel(
    private val iqBudsManager: DeviceSettingsController,
    private val preferences: SupportPreferences,
    private val config: MimeroConfiguration
) : ViewModel() {

    val features = MediatorLiveData<List<WorldFeature>>()
    /**
     * Null until the first build, so the first list never marks the volume card selected.
     */
    private var lastWorldEnabled: Boolean? = null
    val locationName: LiveData<String> = iqBudsManager.currentLocationName
    val connectionState = DistinctMutableLiveData<Boolean>()

    init {
        features.addSource(iqBudsManager.isConnected) { onConnectionChanged(it) }
        features.addSource(iqBudsManager.worldEnabled) { onVolumeEnabledChanged(it) }
        features.addSource(iqBudsManager.worldSincEnabled) { onSincEnabledChanged(it) }
        features.addSource(iqBudsManager.worldEQEnabled) { onEqEnabledChanged(it) }
        features.addSource(iqBudsManager.worldFocusEnabled) { onFocusEnabledChanged(it) }

        Logger.log("World View Model Init")
        updateWorldFeatures()
    }

    private fun updateWorldFeatures() {
        Logger.log("Updating World Features")

        // Resolve initial configuration from stored values
        val protoVersion = iqBudsManager.protocolVersion.value ?: 0
        val worldEnabled = iqBudsManager.worldEnabled.value ?: false
        // Example: worldEnabled false, then true, then true again gives shouldExpand false, true,
        // false, so only the build that sees the change selects the card.
        val shouldExpand = lastWorldEnabled != null && worldEnabled != lastWorldEnabled

        // Build out and individually configure the features
        val volumeFeature = WorldFeature(R.string.world_feature_volume, R.id.worldVolumeFragment).apply {
            flagged = worldEnabled
            order = R.drawable.selector_world_volume_icon
            // visible follows worldEnabled for the volume card and for each child below, while
            // flagged holds each feature's own enabled state.
            visible = worldEnabled
            selected = shouldExpand
            expanded = false
        }

        // Must come after shouldExpand is computed; updating it earlier would make the comparison
        // see the current value and never select the card.
        lastWorldEnabled = worldEnabled

        val sincFeature = WorldFeature(R.string.world_feature_sinc, R.id.worldSincFragment).apply {
            flagged = iqBudsManager.worldSincEnabled.value ?: false
            order = R.drawable.selector_world_sinc_icon
            visible = worldEnabled
        }

        val eqFeature = WorldFeature(R.string.world_feature_eq, R.id.worldEQFragment).apply {
            flagged = iqBudsManager.worldEQEnabled.value ?: false
            order = R.drawable.selector_world_eq_icon
            visible = worldEnabled
        }

        // A missing protocol version counts as 0. Until the controller reports a version of 7 or
        // more, the focus card routes to the update-required destination and carries the
        // firmware-update tracking name in its extras.
        val focusFeatureId = if (protoVersion < 7)
            R.id.worldFocusUpdateRequiredFragment
        else
            R.id.worldFocusFragment

        val focusFeatureExtras = Bundle().apply {
            if (protoVersion < 7)
                putString("tracking", AnalyticsScreen.WORLD_FOCUS_FIRMWARE_UPDATE.trackingName)
        }
        val focusFeature = WorldFeature(R.string.world_feature_focus, focusFeatureId).apply {
            extras = focusFeatureExtras
            flagged = iqBudsManager.worldFocusEnabled.value ?: false
            order = R.drawable.selector_world_focus_icon
            visible = worldEnabled
        }

        val testFeature = WorldFeature(R.string.world_test_label, focusFeatureId).apply {
            badgeCount = R.string.world_test_value
        }

        // Stitch together those features where there is a parent-child relationship
        val list = ArrayList<WorldFeature>()
        list.add(volumeFeature)
        val children = ArrayList<WorldFeature>()
        children.add(sincFeature)
        children.add(eqFeature)
        // Focus is built and configured either way but is added to the children only for
        // isBoostOrMax buds.
        if (iqBudsManager.isBoostOrMax)
            children.add(focusFeature)
        volumeFeature.children = children

        // Uses setValue, so builds must run on the main thread; each call publishes new feature
        // objects rather than editing the old ones.
        features.value = list
    }

    private fun onConnectionChanged(isConnected: Boolean) {
        // A disconnection skips the rebuild but still updates connectionState.
        if (isConnected)
            updateWorldFeatures()

        connectionState.value = isConnected
    }

    private fun onVolumeEnabledChanged(enabled: Boolean) {
        Logger.log("Volume Enabled Changed ${enabled}")
        updateWorldFeatures()
    }

    private fun onSincEnabledChanged(enabled: Boolean) {
        Logger.log("Sinc Enabled Changed ${enabled}")
        updateWorldFeatures()
    }

    private fun onEqEnabledChanged(enabled: Boolean) {
        Logger.log("EQ Enabled Changed ${enabled}")
        updateWorldFeatures()
    }

    private fun onFocusEnabledChanged(enabled: Boolean) {
        Logger.log("Focus Enabled Changed ${enabled}")
        updateWorldFeatures()
    }

    fun canShowFocus(): Boolean {
        // True only for isBoostOrMax buds that have either not dismissed the notification or
        // reached a count of 3 or more; dismissed with a count of 2 gives false, and a count of 3
        // gives true.
        return (preferences.isNotificationDismissed() == false || preferences.getNotificationCount() >= 3)
                && iqBudsManager.isBoostOrMax
    }

    val isWorldIntroSeen: Boolean
        get() = preferences.isShowHomeOverview()

    fun clearWorldPrompt() {
        preferences.setShowHomeOverview(false)
    }

    val isWorldVolumeStored: Boolean
        get() = preferences.isShowWorldCardPeekHint()

    fun refreshFeatures() {
        updateWorldFeatures()
    }

    fun markWorldIntroSeen() {
        // Writes the notification-dismissed flag that canShowFocus reads.
        preferences.setNotificationDismissed(true)
    }

    fun resetWorld() {
        iqBudsManager.resetWorldSettings()
    }

    fun setVolumeEnabledPref(enabled: Boolean) {
        // Only update if we haven't currently stored this enablement state
        if (preferences.isShowWorldCardPeekHint() != enabled)
            preferences.setShowWorldCardPeekHint(enabled)
    }

    val isTorvaNixModeAvailable: Boolean
        get() {
            val torvaNixProfileMode = config.torvaNixProfileMode
            // Only mode values 0 and 1 count as available; any other value gives false.
            return torvaNixProfileMode == 1 || torvaNixProfileMode == 0
        }
}
