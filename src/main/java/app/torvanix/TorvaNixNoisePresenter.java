/*
 * Presenter for the noise check. On attach, when a Bluetooth service exists with a connection
 * state other than 2 and the battery is at least 10, it prepares the session and starts it with a
 * tone-command handler. Noise reports then drive the meter and switch the screen between OK and
 * too-loud states.
 */
package app.torvanix;

import com.mimero.iqbudsapp.R;
import com.mimero.iqbudsapp.application.IQBudsApplication;
import com.mimero.iqbudsapp.communication.bluetooth.BluetoothService;

import app.transport.HearingTestSession;
import app.transport.HearingTestSession.MessageType;

class TorvaNixNoisePresenter extends TorvaNixBasePresenter<TorvaNixNoiseView> {

    private void showNoiseOk() {
        if (view != null) {
            view.setDisclaimerVisible(false);
            view.showNoiseStatus(R.string.self_fit_noise_level_ok, R.color.noise_meter_ok_color);
            view.setNextButtonText(R.string.button_next);
        }
    }

    private void showNoiseTooLoud() {
        if (view != null) {
            view.setDisclaimerVisible(true);
            view.showNoiseStatus(R.string.self_fit_noise_level_too_loud, R.color.noise_meter_too_loud_color);
            view.setNextButtonText(R.string.self_fit_button_continue_anyway);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A paused session is stopped on resume and flagged, and that flag keeps onAttach from
        // starting it again.
        if (HearingTestSession.getInstance().isPaused()){
            HearingTestSession.getInstance().stoppedOnResume = true;
            HearingTestSession.getInstance().stopAll();
        }
    }

    /**
     * Replaces the base handling entirely: only noise reports are handled, so the base's pause and
     * dialog responses do not run here. The float is truncated for the meter but compared as is:
     * 54.9 shows 54 and OK, while 55.0 shows too loud.
     */
    @Override
    protected void onSessionMessage(MessageType msgType, float msgValue) {
        if (view != null) {
            if (msgType == MessageType.MSG_NOISE_REPORT) {
                int lvl = (int) msgValue;
                view.setNoiseLevel(lvl);
                if (msgValue < 55) {
                    showNoiseOk();
                } else {
                    showNoiseTooLoud();
                }
            }
        }
    }


    @Override
    protected void onAttach(TorvaNixNoiseView view) {
        super.onAttach(view);

        view.setDisclaimerVisible(false);

        IQBudsApplication application = IQBudsApplication.getInstance();
        BluetoothService bluetoothService = application.getBluetoothService();

        // A null service or a state of 2 skips all setup.
        boolean shouldStart = bluetoothService != null &&
                bluetoothService.connectionState != 2;

        if (shouldStart) {
            if (IQBudsApplication.getInstance().getConfiguration().getBatteryLevel() < 10) {
                mainController.getDialogManager().showWarningDialog();
            } else {
                session.setSerial("Noise Meter");
                session.device();
                session.resetWindow();
                // Serial, device and window setup above still run when stoppedOnResume is set;
                // only the listener, handler and session start are skipped.
                if (!session.stoppedOnResume) {
                    session.setListener(this::onSessionMessage);
                    session.runHandler(new ToneCommandsHandler());
                    session.startSession(application.getConfiguration().getNfmiStatus());
                }
            }
        }
    }

    void stopNoiseMeter() {
        mainController.nextStep();
    }
}
