/*
 * Base presenter for the hearing-test screens. On attach it looks up the main host and the shared
 * HearingTestSession, routes session messages to onSessionMessage, and registers host callbacks
 * for Bluetooth link loss and for re-enabling noise handling. Subclasses inherit the pause,
 * termination and dialog responses defined here and may override message handling.
 */
package app.torvanix;

import com.mimero.iqbudsapp.application.IQBudsApplication;
import com.mimero.iqbudsapp.communication.MimeroConfiguration;
import com.mimero.iqbudsapp.main.MainHost;

import app.nav.BasePresenter;
import app.nav.HostProvider;
import app.transport.HearingTestSession;
import app.transport.HearingTestSession.MessageType;
import app.transport.HearingTestSession.PauseReason;
import app.transport.HearingTestSession.TerminationReason;
import app.util.CommonUtils;

public abstract class TorvaNixBasePresenter<V extends HostProvider> extends BasePresenter<V> {

    protected MainHost mainController;
    /**
     * Starts true, is cleared on Bluetooth link loss, and is set again by the host's action
     * listener; while it is false every session message is ignored.
     */
    private boolean noiseHandlingEnabled = true;
    protected HearingTestSession session;

    @Override
    protected void onAttach(V view) {
        super.onAttach(view);

        mainController = CommonUtils.getMainActions(view);
        mainController.setOnWhatsNewListener(this::onBluetoothLinkLost);
        mainController.setOnActionListener(this::enableNoiseHandling);

        session = HearingTestSession.getInstance();
        session.setListener(this::onSessionMessage);
    }

    protected void enableNoiseHandling() {
        noiseHandlingEnabled = true;
    }

    protected void onBluetoothLinkLost() {
        noiseHandlingEnabled = false;
        // The paused check below reads session.paused before resetSession clears it, so this order
        // must stay.
        session.closeHandler(true, PauseReason.PAUSE_BT.value());
        MimeroConfiguration configuration = IQBudsApplication.getInstance().getConfiguration();
        if (session.paused) {
            // Termination and the flagged dialog happen only when the session was paused and the
            // tone mode is non-zero; the session is reset in every case.
            if (configuration.getToneMode() != 0){
                session.setTermination(TerminationReason.BLUETOOTH_LINK_LOST);
                mainController.getDialogManager().showDialogWithFlag(true);
            }
        }
        resetSession();
    }

    protected void resetSession() {
        session.stopAll();
        session.paused = false;
    }

    protected void pauseManually() {
        session.closeHandler(true, PauseReason.PAUSE_MANUALLY.value());

        session.setTermination(TerminationReason.MANUAL_PAUSE_USER_EXIT);
        mainController.getDialogManager().showPausedDialog();
    }

    protected void onSessionMessage(MessageType msgType, float msgValue) {

        if (view == null || !noiseHandlingEnabled) {
            return;
        }

        // showTestWarning() runs first, and the session is paused only when it returns true.
        if (msgType == MessageType.MSG_NOISE_LOUD && mainController.getDialogManager().showTestWarning()) {
            session.closeHandler(true, PauseReason.PAUSE_NOISE.value());
            session.setTermination(TerminationReason.BACKGROUND_NOISE_USER_EXIT);
        } else if (msgType == MessageType.MSG_CHEATING) {
            session.closeHandler(true, PauseReason.PAUSE_CHEATING.value());
            mainController.getDialogManager().showCompletionDialog();
        } else if (msgType == MessageType.MSG_FITTING_WRONG) {
            // A wrong fitting only marks the test inactive without pausing the session; message
            // types not listed here are ignored.
            mainController.setTestActive(false);
        } else if (msgType == MessageType.MSG_NFMI_LOST) {
            session.closeHandler(true, PauseReason.PAUSE_NFMI.value());
            session.setTermination(TerminationReason.NFMI_LINK_LOST_USER_EXIT);
            mainController.getDialogManager().showNfmiDialog();
        }
    }
}
