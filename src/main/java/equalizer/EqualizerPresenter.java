/*
 * Keeps the equalizer screen and the earbuds' two profile payloads in step. On attach it reads the
 * cached configuration, copies each side's payload into a working ProfilePayload, shows the
 * matching preset, volume and mute state, and wires the host's action, close and what's-new
 * listeners. User edits change the working copy and are sent through MimeroDriver's commands
 * helper, and reply callbacks put the confirmed payload back into the configuration. The
 * leftSyncing and rightSyncing flags, raised while the presenter pushes values or is paused, make
 * the next preset or volume call on that side skip its device write.
 */
package equalizer;

import android.content.res.TypedArray;

import com.mimero.iqbudsapp.R;
import com.mimero.iqbudsapp.application.IQBudsApplication;
import com.mimero.iqbudsapp.communication.MimeroCommands;
import com.mimero.iqbudsapp.communication.MimeroConfiguration;
import com.mimero.iqbudsapp.communication.MimeroDriver;
import com.mimero.iqbudsapp.communication.MimeroError;
import com.mimero.iqbudsapp.communication.bluetooth.BluetoothStateHelper;
import com.mimero.iqbudsapp.communication.payload.LiveBasicPayload;
import com.mimero.iqbudsapp.communication.payload.ProfilePayload;
import com.mimero.iqbudsapp.main.MainHost;

import app.analytics.AnalyticsEvent;
import app.analytics.AnalyticsReporter;
import app.nav.BasePresenter;
import app.util.CommonUtils;
import app.util.PreferenceStore;

class EqualizerPresenter extends BasePresenter<EqualizerView> {
    /**
     * Working copies edited by the preset, volume, mute and reset methods. Each is null until
     * applyProfilesToDevice finds a cached payload, and every profile write here is skipped while
     * the needed copy is null.
     */
    private ProfilePayload leftProfile;
    private ProfilePayload rightProfile;

    private MimeroConfiguration deviceState;
    private MainHost flow;
    /**
     * Rows of band values read from the presets array resource, each needing at least 11 entries
     * for the bands from 125 Hz to 8 kHz. Null if no view was attached when the presets were
     * loaded.
     */
    private int[][] presets;

    /**
     * When a flag is true, the next selectLeftPreset or setLeftVolume (or the right-side pair)
     * updates only the working copy, and that call resets the flag to false. So a flag raised just
     * before a view update suppresses one write.
     */
    private boolean leftSyncing = false;
    private boolean rightSyncing = false;

    /**
     * Runs when the host overlay closes. It clears the preset highlight and re-derives whether
     * controls are usable from the view's own connected-and-unmuted check.
     */
    private void syncVolumeFromDevice() {
        if(view != null) {
            view.clearPresetSelection();
            view.setControlsEnabled(view.isConnectedAndUnmuted());
        }
    }

    @Override
    protected void setHost(EqualizerView view) {
        super.setHost(view);
        deviceState = IQBudsApplication.getInstance().getConfiguration();
        flow = CommonUtils.getMainActions(view);
        flow.setOnActionListener(this::handleBoostOrMaxCheck);
        flow.setOnCloseListener(this::syncVolumeFromDevice);
        flow.setOnWhatsNewListener(this::dismissDialog);
        // Presets are loaded before refreshConnectionState because its preset matching is skipped
        // while presets is null.
        presets = loadPresets();

        refreshConnectionState();
    }

    @Override
    protected void onPause() {
        // Raising both flags before disabling controls means the first preset or volume call on
        // each side while paused changes only the working copy. The retry listener is removed
        // until onResume restores it.
        leftSyncing = true;
        rightSyncing = true;
        view.setControlsEnabled(false);
        flow.setOnRetryListener(null);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Flags are cleared so edits made after resuming reach the device. disableDeviceEqualizer
        // then acts only if the show-personal-overview preference is set.
        leftSyncing = false;
        rightSyncing = false;
        refreshLiveBasicState();
        flow.setOnRetryListener(this::refreshLiveBasicState);
        disableDeviceEqualizer();
    }

    void unbindFlows() {
        // Drops the close listener and hides the overlay, then reloads the cached payloads into
        // the view, replacing the working copies with fresh ones built from the cache.
        flow.setOnCloseListener(null);
        flow.hideOverlay();
        applyProfilesToDevice();
    }


    /**
     * Returns true if the given preset values match the profile payload values.
     * @param preset array of frequency values.
     * @param profile ProfilePayload containing the values.
     * @return true if all values match, false if one or more don't match.
     */
    private boolean presetMatches(int[] preset, ProfilePayload profile) {
        // Compares only indexes 0 to 10, in band order from 125 Hz to 8 kHz. Extra preset entries
        // are ignored, and a shorter row throws ArrayIndexOutOfBoundsException once the comparison
        // reaches a missing index.
        return preset[0] == profile.getFreq_125_Hz() &&
                preset[1] == profile.getFreq_250_Hz() &&
                preset[2] == profile.getFreq_500_Hz() &&
                preset[3] == profile.getFreq_750_Hz() &&
                preset[4] == profile.getFreq_1_KHz() &&
                preset[5] == profile.getFreq_1_5_KHz() &&
                preset[6] == profile.getFreq_2_KHz() &&
                preset[7] == profile.getFreq_3_KHz() &&
                preset[8] == profile.getFreq_4_KHz() &&
                preset[9] == profile.getFreq_6_KHz() &&
                preset[10] == profile.getFreq_8_KHz();
    }

    /**
     * Dismisses presenter dialog
     */
    private void dismissDialog(){
        // Removing the listener makes it fire once; handleBoostOrMaxCheck registers it again.
        flow.setOnWhatsNewListener(null);
        closeEqualizer();
    }

    /**
     * Handles boost-or-max check on action.
     */
    private void handleBoostOrMaxCheck() {
        flow.setOnWhatsNewListener(this::dismissDialog);

        // With boost or max set, only the calibration screen opens. Otherwise the overview flag is
        // consumed, the view and working copies are reloaded from the cache, and control
        // enablement follows the live state.
        if (IQBudsApplication.getInstance().getConfiguration().isBoostOrMax()) {
            flow.showCalibrationScreen();
        } else {
            disableDeviceEqualizer();
            applyProfilesToDevice();
            refreshLiveBasicState();
        }
    }

    /**
     * Applies device profile data to UI.
     */
    private void applyProfilesToDevice() {

        ProfilePayload leftProfileOnDevice = deviceState != null ? deviceState.getLeftProfilePayload() : null;
        ProfilePayload rightProfileOnDevice = deviceState != null ? deviceState.getRightProfilePayload() : null;

        // Only the first preset whose 11 values equal the device payload is selected; if none
        // match, the view keeps its current preset. The flag is raised before each view call so
        // that a resulting preset or volume call does not resend the payload.
        if (leftProfileOnDevice != null && view != null) {
            leftProfile = new ProfilePayload(leftProfileOnDevice.generatePayload().clone());
            if (presets != null){
                for (int i = 0; i < presets.length; i++) {
                    if (presetMatches(presets[i], leftProfileOnDevice)) {
                        leftSyncing = true;
                        view.setLeftPreset(i);
                        break;
                    }
                }
            }

            leftSyncing = true;
            view.setLeftVolumeProgress(leftProfileOnDevice.getProfileVolume());
        }

        if (rightProfileOnDevice != null && view != null) {
            rightProfile = new ProfilePayload(rightProfileOnDevice.generatePayload().clone());
            if (presets != null){
                for (int i = 0; i < presets.length; i++) {
                    if (presetMatches(presets[i], rightProfileOnDevice)) {
                        rightSyncing = true;
                        view.setRightPreset(i);
                        break;
                    }
                }
            }

            rightSyncing = true;
            view.setRightVolumeProgress(rightProfileOnDevice.getProfileVolume());
        }

        if (view != null && leftProfileOnDevice != null && rightProfileOnDevice != null){
            // The view's muted flag is the inverse of the payload flag. When both payloads are
            // muted, each side shows false; any other combination, including only one side muted,
            // shows true.
            if (leftProfileOnDevice.isMuteVolume() && rightProfileOnDevice.isMuteVolume()) {
                view.setLeftMuted(false);
                view.setRightMuted(false);
            } else {
                view.setLeftMuted(true);
                view.setRightMuted(true);
            }
        }

        // Both flags are cleared at the end, so a flag left raised because no matching call
        // arrived does not block later user edits.
        leftSyncing = false;
        rightSyncing = false;
    }

    /**
     * Handles global equalizer controls when action is taken.
     */
    private void closeEqualizer() {
        flow.hideOverlay();

        // Saves the view's personalised state into the show-personal-overview preference, which
        // disableDeviceEqualizer later reads and resets.
        if (view != null) {
            PreferenceStore.setShowPersonalOverview(view.requireActivity(), view.isStoredPersonalised());
        }
    }

    /**
     * Writes indexes 0 to 10 into the bands from 125 Hz to 8 kHz and leaves mute and volume as
     * they are.
     */
    private void applyPresetToPayload(int[] preset, ProfilePayload dstProfile) {
        dstProfile.setFreq_125_Hz(preset[0]);
        dstProfile.setFreq_250_Hz(preset[1]);
        dstProfile.setFreq_500_Hz(preset[2]);
        dstProfile.setFreq_750_Hz(preset[3]);
        dstProfile.setFreq_1_KHz(preset[4]);
        dstProfile.setFreq_1_5_KHz(preset[5]);
        dstProfile.setFreq_2_KHz(preset[6]);
        dstProfile.setFreq_3_KHz(preset[7]);
        dstProfile.setFreq_4_KHz(preset[8]);
        dstProfile.setFreq_6_KHz(preset[9]);
        dstProfile.setFreq_8_KHz(preset[10]);
    }

    void selectLeftPreset(int position) {
        if (view!= null){
            view.setLeftPreset(position);
        }

        // position must be a valid row of presets. The working copy is updated even while syncing;
        // only the device write is skipped.
        if (presets != null && leftProfile != null) {
            applyPresetToPayload(presets[position], leftProfile);
        }

        if (!leftSyncing && leftProfile != null ){
            // On success, storeLeftProfile replaces the cached left payload with a new one built
            // from the reply.
            MimeroDriver.getInstance().getCommandsHelper().setLeftProfile(leftProfile, EqualizerPresenter::storeLeftProfile);
        }

        leftSyncing = false;
        // The label is one-based: position 0 is logged as "1".
        AnalyticsReporter.logActionWithLabel(AnalyticsEvent.PERSONAL_PROFILE_LEFT_EQ_PRESET_SELECTED, String.valueOf(position + 1));
    }


    void selectRightPreset(int position) {
        if (view!= null) {
            view.setRightPreset(position);
        }

        if (presets != null && rightProfile != null) {
            applyPresetToPayload(presets[position], rightProfile);
        }

        // Same pattern as the left side, with storeRightPresetChange caching the reply.
        if (!rightSyncing && rightProfile != null){
            MimeroDriver.getInstance().getCommandsHelper().setRightProfile(rightProfile, EqualizerPresenter::storeRightPresetChange);
        }

        rightSyncing = false;
        AnalyticsReporter.logActionWithLabel(AnalyticsEvent.PERSONAL_PROFILE_RIGHT_EQ_PRESET_SELECTED, String.valueOf(position +1));
    }

    void setLeftVolume(int progress) {
        // Changes only the working copy's volume. Analytics for the change is sent separately by
        // logLeftVolumeChange.
        if (leftProfile != null) {
            leftProfile.setProfileVolume(progress);
        }

        if (!leftSyncing && leftProfile != null){
            MimeroDriver.getInstance().getCommandsHelper().setLeftProfile(leftProfile, EqualizerPresenter::storeLeftVolume);
        }

        leftSyncing = false;
    }

    void logLeftVolumeChange(int progress) {
        AnalyticsReporter.logActionWithLabel(AnalyticsEvent.PERSONAL_PROFILE_LEFT_BUD_VOLUME_CHANGE, String.valueOf(progress));
    }

    void setRightVolume(int progress) {
        if (rightProfile != null) {
            rightProfile.setProfileVolume(progress);
        }

        // Mirrors setLeftVolume, with storeRightVolumeChange caching the reply.
        if (!rightSyncing && rightProfile != null) {
            MimeroDriver.getInstance().getCommandsHelper().setRightProfile(rightProfile, EqualizerPresenter::storeRightVolumeChange);
        }

        rightSyncing = false;
    }

    void logRightVolumeChange(int progress) {
        AnalyticsReporter.logActionWithLabel(AnalyticsEvent.PERSONAL_PROFILE_RIGHT_BUD_VOLUME_CHANGE, String.valueOf(progress));
    }


    /**
     * The argument is the inverse of the payload mute flag. Passing true stores false on both
     * sides, enables the controls and logs PERSONAL_PROFILE_ON.
     */
    void setProfileMuted(boolean mute) {
        if (leftProfile != null && rightProfile != null){
            leftProfile.setMuteVolume(!mute);
            rightProfile.setMuteVolume(!mute);

            // enables or disables the controls depending on mute status
            view.setControlsEnabled(mute);
            if (view != null) {
                view.setRightMuted(mute);
            }

            // Only the left payload is sent here. The right one goes out from
            // storeLeftProfileAndSyncRight after the left write returns without error, so a failed
            // left write leaves the right side unchanged on the device.
            MimeroCommands commands = MimeroDriver.getInstance().getCommandsHelper();
            commands.setLeftProfile(leftProfile, (param, profilePayload, error) -> storeLeftProfileAndSyncRight(commands, param, profilePayload, error));
        }

        AnalyticsReporter.logAction(mute ? AnalyticsEvent.PERSONAL_PROFILE_ON : AnalyticsEvent.PERSONAL_PROFILE_OFF);
    }


    void turnWorldOnFromPersonalProfile() {
        // Works on a copy of the cached live-basic payload with the IQ mute flag cleared. The view
        // is switched at once, without waiting for the device reply.
        LiveBasicPayload liveBasicOnDevice = deviceState.getLiveBasicPayload();
        LiveBasicPayload newPayload = new LiveBasicPayload(liveBasicOnDevice.generatePayload().clone());
        newPayload.setMuteIQvolume(false);

        MimeroDriver.getInstance().getCommandsHelper().setLiveBasic(newPayload, (param, liveBasicPayload, error) -> syncLiveBasic(param, liveBasicPayload, error));
        if (view != null) {
            view.setIqVolumeMuted(false);
            view.setControlsEnabled(view.isConnectedAndUnmuted());
        }

        AnalyticsReporter.logAction(AnalyticsEvent.PERSONAL_PROFILE_TURN_WORLD_ON_FROM_PP_WORLD_OFF_SCREEN);
    }

    /**
     * Re-reads the live basic settings from the device after a successful write.
     * @param param ignored.
     * @param liveBasicPayload device live-basic payload.
     * @param error error response.
     */
    private static void syncLiveBasic(Void param, LiveBasicPayload liveBasicPayload, MimeroError error) {
        // A successful write triggers a fresh read, and storeLiveBasic caches its result.
        if (error == null && liveBasicPayload != null) {
            MimeroDriver.getInstance().getCommandsHelper().getLiveBasic((lb, p, e) -> storeLiveBasic(lb, p, e));
        }
    }

    private void refreshLiveBasicState() {

        if (view == null || deviceState == null || deviceState.getLiveBasicPayload() == null) {
            return;
        }

        view.setIqVolumeMuted(deviceState.getLiveBasicPayload().isMuteIQvolume());

        // Controls are enabled only when a device is connected and IQ volume is not muted, and
        // even then only if the view's own check also passes.
        if (BluetoothStateHelper.isDeviceConnected() && !deviceState.getLiveBasicPayload().isMuteIQvolume()) {
            view.setControlsEnabled(view.isConnectedAndUnmuted());
        } else {
            view.setControlsEnabled(false);
        }
    }


    private static void storeLiveBasic(LiveBasicPayload liveBasicPayload, Void param, MimeroError error) {
        // The error argument is not checked; any non-null payload is cached.
        if (liveBasicPayload != null) {
            IQBudsApplication.getInstance().getConfiguration().setLiveBasicPayload(new LiveBasicPayload(liveBasicPayload.generatePayload().clone()));
        }
    }

    // Cache methods

    private static void storeLeftVolume (Void param, ProfilePayload profilePayload, MimeroError error) {
        // Each store callback copies the reply into a new payload before caching it, and leaves
        // the cache unchanged on an error or a null payload.
        if (error == null && profilePayload != null) {
            IQBudsApplication.getInstance().getConfiguration().setLeftProfilePayload(new ProfilePayload(profilePayload.generatePayload().clone()));
        }
    }

    private static void storeRightVolume(Void param, ProfilePayload profilePayload, MimeroError error) {
        if (error == null && profilePayload != null) {
            IQBudsApplication.getInstance().getConfiguration().setRightProfilePayload(new ProfilePayload(profilePayload.generatePayload().clone()));
        }
    }

    /**
     * Chains the right-side write after a successful left write. It sends the current right
     * working copy and caches the reply with storeRightProfile.
     */
    private void storeLeftProfileAndSyncRight(MimeroCommands commands, Void param, ProfilePayload profilePayload, MimeroError error) {
        if (error == null && profilePayload != null) {
            IQBudsApplication.getInstance().getConfiguration().setLeftProfilePayload(new ProfilePayload(profilePayload.generatePayload().clone()));

            commands.setRightProfile(rightProfile, (p, rp, e) -> storeRightProfile(p, rp, e));
        }
    }

    private void storeLeftProfileAndResetRight(MimeroCommands commands,
                                               Void param,
                                               ProfilePayload profilePayload,
                                               MimeroError error) {
        // Used by resetToDefault. It chains the writes the same way as
        // storeLeftProfileAndSyncRight, with storeRightVolume caching the right reply.
        if (error == null && profilePayload != null) {
            IQBudsApplication.getInstance().getConfiguration().setLeftProfilePayload(new ProfilePayload(profilePayload.generatePayload().clone()));

            commands.setRightProfile(rightProfile, (p, rp, e) -> storeRightVolume(p, rp, e));
        }
    }

    private static void storeLeftProfile(Void param, ProfilePayload profilePayload, MimeroError error) {
        if (error == null && profilePayload != null) {
            IQBudsApplication.getInstance().getConfiguration().setLeftProfilePayload(new ProfilePayload(profilePayload.generatePayload().clone()));
        }
    }

    private static void storeRightProfile(Void param, ProfilePayload profilePayload, MimeroError error) {
        if (error == null && profilePayload != null) {
            IQBudsApplication.getInstance().getConfiguration().setRightProfilePayload(new ProfilePayload(profilePayload.generatePayload().clone()));
        }
    }

    private static void storeRightPresetChange(Void param, ProfilePayload profilePayload, MimeroError error) {
        if (error == null && profilePayload != null) {
            IQBudsApplication.getInstance().getConfiguration().setRightProfilePayload(new ProfilePayload(profilePayload.generatePayload().clone()));
        }
    }

    private static void storeRightVolumeChange(Void param, ProfilePayload profilePayload, MimeroError error) {
        if (error == null && profilePayload != null) {
            IQBudsApplication.getInstance().getConfiguration().setRightProfilePayload(new ProfilePayload(profilePayload.generatePayload().clone()));
        }
    }

    private void refreshConnectionState() {
        // Enablement here depends only on the Bluetooth connection; applyProfilesToDevice then
        // fills in presets, volumes and mute flags.
        view.setControlsEnabled(BluetoothStateHelper.isDeviceConnected());
        applyProfilesToDevice();
    }

    private void disableDeviceEqualizer() {
        // Acts once per raised show-personal-overview preference: it shows loading, clears the
        // view's live state and sets the preference back to false.
        if (view != null && PreferenceStore.getShowPersonalOverview(view.requireActivity())) {
            flow.setLoading(true);
            view.clearLiveState();
            PreferenceStore.setShowPersonalOverview(view.requireActivity(), false);
        }
    }

    private int[][] loadPresets() {
        int[][] presetIds = null;
        if (view != null) {
            TypedArray presetArray = null;
            try {
                // Each entry of R.array.presets must reference an integer array. getResourceId
                // returns 0 for an entry that is not a reference, and the int-array lookup then
                // fails. recycle in finally releases the TypedArray even when a lookup throws.
                presetArray = view.requireActivity().getResources().obtainTypedArray(R.array.presets);
                presetIds = new int[presetArray.length()][];
                for(int i = 0; i < presetArray.length(); i++) {
                    presetIds[i] = view.requireActivity().getResources().getIntArray(presetArray.getResourceId(i, 0));
                }
            } finally {
                if (presetArray != null) presetArray.recycle();
            }
        }

        return presetIds;
    }

    public void resetToDefault() {

        if (view != null) {
            // The defaults are preset row 2 and volume 63 on both sides, so presets needs at least
            // three rows.
            view.setLeftPreset(2);
            view.setRightPreset(2);

            view.setLeftMuted(true);

            view.setLeftVolumeProgress(63);
            view.setRightVolumeProgress(63);
        }

        // The payload mute flag is cleared on both sides, which the inverted mapping shows as
        // muted true. Only the left write is sent here; the right write follows from
        // storeLeftProfileAndResetRight.
        if (leftProfile != null && rightProfile != null && presets != null) {
            leftProfile.setMuteVolume(false);
            leftProfile.setProfileVolume(63);
            applyPresetToPayload(presets[2], leftProfile);

            rightProfile.setMuteVolume(false);
            rightProfile.setProfileVolume(63);
            applyPresetToPayload(presets[2], rightProfile);

            MimeroCommands commands = MimeroDriver.getInstance().getCommandsHelper();
            commands.setLeftProfile(leftProfile, (p, profilePayload, error) -> storeLeftProfileAndResetRight(commands, p, profilePayload, error));
        }

        AnalyticsReporter.logAction(AnalyticsEvent.PERSONAL_PROFILE_RESET);
    }
}
