/*
 * Presenter for the on/off screen of the TorvaNix profile. On attach it takes the application
 * configuration, clears the session listener, and renders the profile state and the world-sound
 * overlay; onConnected repeats that rendering, or switches to the ear ID screen for a classic
 * configuration. Toggling sends mode 1 or 0 to the device, and the reply updates the configuration
 * and the arcs. muteWorldSound sends a modified copy of the live basic settings, then re-reads
 * them from the device into the configuration.
 */
package app.torvanix;

import android.content.Context;

import androidx.lifecycle.LiveData;

import app.analytics.AnalyticsEvent;
import app.analytics.AnalyticsReporter;

import app.util.CommonUtils;
import app.util.PreferenceStore;

import com.mimero.iqbudsapp.application.IQBudsApplication;
import com.mimero.iqbudsapp.communication.MimeroConfiguration;
import com.mimero.iqbudsapp.communication.MimeroDriver;
import com.mimero.iqbudsapp.communication.MimeroError;
import com.mimero.iqbudsapp.communication.bluetooth.BluetoothService;
import com.mimero.iqbudsapp.communication.payload.AudiogramDataPayload;
import com.mimero.iqbudsapp.communication.payload.IntegerPayload;
import com.mimero.iqbudsapp.communication.payload.LiveBasicPayload;

class TorvaNixProfilePresenter extends TorvaNixBasePresenter<TorvaNixOnOffView> {
    /**
     * The shared configuration captured in attachView. updateProfileView reads it without a null
     * check, so it relies on attachView having run first.
     */
    private MimeroConfiguration connectedPayload;

    private void syncMuteState() {
        // The overlay is shown when the mute flag is clear and hidden when it is set;
        // restoreMuteState may then show a one-time dialog.
        if (view != null && connectedPayload != null && connectedPayload.getLiveBasicPayload() != null) {
            view.setOverlayVisible(!connectedPayload.getLiveBasicPayload().isMuteIQvolume());

            restoreMuteState(connectedPayload, view.getActivity());
        }
    }

    private void updateProfileView() {
        // Mode 1 counts as on, and any other value counts as off. Audiogram left and right values
        // are reversed before they reach the view.
        final int profyl = connectedPayload.getTorvaNixProfileMode();
        final AudiogramDataPayload data = connectedPayload.getAudiogramDataPayload();
        final boolean isOn = profyl == 1;

        if (view != null) {
            view.setArcsEnabled(isOn);
            view.setSwitchChecked(isOn);

            if (data != null) {
                view.showArcs(CommonUtils.reverseArray(data.getLeftValues()), CommonUtils.reverseArray(data.getRightValues()));
            }
        }
    }

    void stopTorvaNix() {
        mainController.showTutorialScreen();
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (view != null) {
            view.setMenuRecreateVisible(false);

            mainController.setOnRetryListener(null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (view != null) {
            final BluetoothService service = IQBudsApplication.getInstance().getBluetoothService();

            // The recreate menu is shown only when the Bluetooth service exists and its
            // connectionState is 0.
            if (service != null && service.connectionState == 0) {
                view.setMenuRecreateVisible(true);
            }

            // While resumed, a retry from the main controller resyncs the mute state; onPause
            // removes this listener.
            mainController.setOnRetryListener(this::syncMuteState);
        }
    }

    @Override
    protected void onConnected() {
        // Classic configurations leave this screen for the ear ID screen instead of rendering it.
        if (IQBudsApplication.getInstance().getConfiguration().isClassic()) {
            mainController.showEarIdScreen();
        } else if (view != null) {
            view.setMenuRecreateVisible(true);
            mainController.hideOverlay();

            updateProfileView();
            syncMuteState();
        }
    }

    @Override
    protected void onDisconnected() {
        if (view != null) {
            view.setMenuRecreateVisible(false);
        }
    }

    @Override
    protected void attachView(TorvaNixOnOffView view) {
        super.attachView(view);

        connectedPayload = IQBudsApplication.getInstance().getConfiguration();

        // Clears the session listener while this screen is attached.
        session.setListener(null);

        updateProfileView();
        syncMuteState();
    }

    void setTorvaNixEnabled(boolean isOn) {
        MimeroDriver
                .getInstance()
                .getCommandsHelper()
                .setTorvaNixProfileMode(
                        isOn ? 1 : 0, this::onProfileModeSet);

        // Analytics are logged as soon as the command is sent, whatever the reply; the
        // configuration and arcs change only in onProfileModeSet.
        AnalyticsReporter.logAction(isOn ? AnalyticsEvent.EAR_ID_TURN_EAR_ID_ON : AnalyticsEvent.EAR_ID_TURN_EAR_ID_OFF);
    }

    public void enableWorldSound() {
        mainController.showRetestScreen();
    }

    void muteWorldSound() {
        LiveBasicPayload liveBasicPayload = IQBudsApplication
                .getInstance()
                .getConfiguration()
                .getLiveBasicPayload();

        if (liveBasicPayload != null) {
            // do a deep copy of current data
            liveBasicPayload = new LiveBasicPayload(liveBasicPayload.generatePayload().clone());
            // clear mute flag
            liveBasicPayload.setMuteIQvolume(false);

            // The modified copy is sent, so the cached payload stays as it was until
            // onLiveBasicFetched replaces it.
            MimeroDriver
                    .getInstance()
                    .getCommandsHelper()
                    .setLiveBasic(liveBasicPayload, TorvaNixProfilePresenter::onLiveBasicSet);

            // The overlay is shown right away, without waiting for the device reply.
            if (view != null) {
                view.setOverlayVisible(true);
            }

            AnalyticsReporter.logAction(AnalyticsEvent.EAR_ID_TURN_WORLD_ON_FROM_EAR_ID_ON_OFF_SCREEN);
        }
    }

    private void onProfileModeSet(Void aVoid, IntegerPayload payload, MimeroError error) {
        // The returned mode is saved to the configuration only while a view is attached; with no
        // view, the reply is dropped.
        if (error == null && payload != null && view != null) {
            final int profyl = payload.getIntValue();
            final boolean isOn = profyl == 1;

            IQBudsApplication.getInstance().getConfiguration().setTorvaNixProfileMode(profyl);

            view.setArcsEnabled(isOn);
        }
    }

    /**
     * A successful write triggers a fresh read from the device rather than storing the payload
     * echoed in the reply.
     */
    private static void onLiveBasicSet(Void aVoid, LiveBasicPayload liveBasicPayload, MimeroError error) {
        if (error == null && liveBasicPayload != null) {
            // read full payload data (refresh)
            MimeroDriver
                    .getInstance()
                    .getCommandsHelper()
                    .getLiveBasic(TorvaNixProfilePresenter::onLiveBasicFetched);
        }
    }

    private static void onLiveBasicFetched(LiveBasicPayload liveBasicPayload, Void aVoid, MimeroError error) {
        if (liveBasicPayload != null) {
            // do a deep copy of current data
            final LiveBasicPayload result = new LiveBasicPayload(liveBasicPayload.generatePayload().clone());

            // A copy of the fetched bytes replaces the configuration's live basic payload.
            IQBudsApplication.getInstance().getConfiguration().setLiveBasicPayload(result);
        }
    }

    private void restoreMuteState(MimeroConfiguration connectedPayload, Context host) {
        final LiveData<Boolean> isConnected = mainController.getCommunication().isConnected();
        // A missing LiveData value counts as disconnected.
        final boolean connected = isConnected.getValue() != null ? isConnected.getValue() : false;

        if (host != null && connected) {
            // The error dialog appears only when the device is connected, muted and the dialog has
            // not been shown before. The preference flag then stays set, so later calls skip the
            // dialog.
            if (connectedPayload.getLiveBasicPayload().isMuteIQvolume()) {
                if (!PreferenceStore.getWorldIsOffDialogShown(host)) {
                    mainController.getDialogManager().showErrorDialog();

                    PreferenceStore.setWorldIsOffDialogShown(host, true);
                }
            }
        }
    }
}
