/*
 * Shows the hearing-test results and pushes them to the earbuds. On first attach it copies the
 * session thresholds, reports the successful test, plays the result video and starts a chain of
 * callbacks: audiogram, then fitting through the session, then left profile, right profile and a
 * live-basic update. Each step checks the cancelled flag before sending, so cancelTest, reached
 * through resetSession, stops the chain at its next step. finishTest marks the test done, shows
 * the arcs and starts the noise test, whose callback reads the profile mode back into the
 * configuration.
 */
package app.torvanix;

import androidx.fragment.app.Fragment;

import com.mimero.iqbudsapp.R;
import com.mimero.iqbudsapp.application.IQBudsApplication;
import com.mimero.iqbudsapp.communication.MimeroCommands;
import com.mimero.iqbudsapp.communication.MimeroConfiguration;
import com.mimero.iqbudsapp.communication.MimeroDriver;
import com.mimero.iqbudsapp.communication.MimeroError;
import com.mimero.iqbudsapp.communication.payload.AudiogramDataPayload;
import com.mimero.iqbudsapp.communication.payload.IntegerPayload;
import com.mimero.iqbudsapp.communication.payload.LiveBasicPayload;
import com.mimero.iqbudsapp.communication.payload.ProfilePayload;

import app.analytics.AnalyticsEvent;
import app.analytics.AnalyticsReporter;
import app.analytics.AnalyticsScreen;
import app.transport.HearingTestSession;
import app.util.CommonUtils;

class TestResultPresenter extends TorvaNixBasePresenter<TorvaNixResultView2> {
    /**
     * Filled in attachView from the session's long values: row 0 fills leftValues and row 1 fills
     * rightValues.
     */
    private int[] leftValues;
    private int[] rightValues;

    /**
     * Set only by finishTest. Once it is true, attachView and onResume show the stored results
     * instead of repeating the upload, and resetSession no longer cancels.
     */
    private boolean testFinished = false;
    /**
     * Set by cancelTest and never cleared in this class; every send step and both display methods
     * check it.
     */
    private boolean cancelled = false;

    /**
     * Ignores the left-profile error, so the right profile is sent whether or not the left one
     * succeeded; the same profile object goes to both sides.
     */
    private void sendRightProfile(MimeroCommands commands, ProfilePayload profile,
                                  MimeroConfiguration configuration,
                                  Void ignored1, ProfilePayload ignored2,  MimeroError error) {
        if (!cancelled) {
            commands.setRightProfile(profile,
                    (result, payload, failure) -> sendLiveBasic(configuration, commands, result, payload, failure));
        }
    }

    private void sendLeftProfile(MimeroCommands commands, ProfilePayload profile,
                                         MimeroConfiguration configuration) {

        if (!cancelled) {
            commands.setLeftProfile(profile,
                    (result, payload, error) -> sendRightProfile(commands, profile, configuration,
                            result, payload, error));
        }
    }

    /**
     * An audiogram error ends the chain here, before the configuration is updated and before
     * fitting starts.
     */
    private void onAudiogramSet(MimeroConfiguration configuration,
                                       AudiogramDataPayload audiogram,
                                       MimeroCommands commands, ProfilePayload profile,
                                       Void ignored1, AudiogramDataPayload ignored2,
                                       MimeroError error) {
        if (error != null) {
            return;
        }

        configuration.setAudiogramDataPayload(audiogram);

        if (!cancelled) {
            // The profile step is passed as the callback of startFitting, so the profiles go out
            // only once the session invokes it.
            session.startFitting(() -> sendLeftProfile(commands, profile, configuration));
        }
    }

    // Send audiogram to the device
    private void sendAudiogram(int[] left, int[] right) {

        MimeroConfiguration configuration = IQBudsApplication.getInstance().getConfiguration();

        AudiogramDataPayload audiogram = new AudiogramDataPayload();
        audiogram.setLeftValues(left);
        audiogram.setRightValues(right);

        // Zero-filled profile payload
        ProfilePayload profile = new ProfilePayload(new byte[12]);
        // Volume is the only field given a value; the rest stay at the zero bytes of the new
        // array.
        profile.setProfileVolume(63);

        MimeroCommands commands = MimeroDriver.getInstance().getCommandsHelper();

        if (!cancelled) {
            commands.setAudiogramData(audiogram,
                    ((ignored1, ignored2, ignored3) -> onAudiogramSet(configuration, audiogram, commands, profile,
                            ignored1, ignored2, ignored3)));
        }
    }

    private void cancelTest() {
        cancelled = true;
        // Flags the session as well as this presenter, then pauses the video if a view is
        // attached.
        session.markCancelled();

        if (view != null) {
            view.pauseResultVideo();
        }
    }

    /**
     * A null payload leaves the stored mode unchanged; the error argument is not examined.
     */
    private static void saveProfileMode(IntegerPayload payload, Void ignored1, MimeroError ignored2 ) {
        if (payload != null) {
            IQBudsApplication.getInstance().getConfiguration()
                    .setTorvaNixProfileMode( payload.getIntValue() );
        }
    }

    private static void readProfileMode() {
        MimeroDriver driver = MimeroDriver.getInstance();
        MimeroCommands commands = driver.getCommandsHelper();

        commands.getTorvaNixProfileMode(
                (payload, result, error) -> saveProfileMode(payload, result, error));

    }

    private static void applyLiveBasic(MimeroConfiguration configuration, Void ignored1,
                                       LiveBasicPayload payload, MimeroError error) {
        if (error == null && payload != null) {
            // The configuration changes only when the device returns a payload with no error, so a
            // failed write keeps the earlier live-basic settings.
            configuration.setLiveBasicPayload(payload);
        }
    }

    private void sendLiveBasic(MimeroConfiguration configuration, MimeroCommands commands,
                        Void ignored1, ProfilePayload ignored2, MimeroError ignored3) {

        // Cloning gives the new payload its own copy of the current live-basic bytes; only the IQ
        // volume is then changed, to 0x6a.
        byte[] liveBasicData = configuration.getLiveBasicPayload().generatePayload().clone();
        LiveBasicPayload newPayload = new LiveBasicPayload(liveBasicData);
        newPayload.setIqVolume(0x6a);

        if (!cancelled) {
            commands.setLiveBasic(newPayload,
                    (result, payload, error) -> applyLiveBasic(configuration, result, payload, error));
        }
    }

    // Go to Home screen
    void finishCalibration(){
        mainController.showEarIdScreen();
        mainController.nextStep();
    }

    void showResults() {
        if (cancelled || view == null) {
            return;
        }

        view.setArcsVisible(true);

        // Both arrays pass through CommonUtils.reverseArray before display. They are set only when
        // attachView found thresholds in the session.
        view.showResultArcs(CommonUtils.reverseArray(leftValues),
                CommonUtils.reverseArray(rightValues));
    }

    void finishTest() {
        if (view == null || cancelled) {
            return;
        }

        testFinished = true;

        // Log success
        AnalyticsReporter.logAction(AnalyticsEvent.EAR_ID_SUCCESS);
        if (view instanceof Fragment) {
            AnalyticsReporter.logScreenViewEnum(view.getActivity(), (Fragment) view, AnalyticsScreen.EAR_ID_RESULT);
        }

        view.hideHeaderAndShowResults();

        // readProfileMode is the noise test's callback, so the profile mode is read from the
        // device only when the session invokes it.
        session.startNoiseTest(TestResultPresenter::readProfileMode);
    }

    void stopTest() {
        mainController.showTutorialScreen();
    }

    @Override
    protected void attachView(TorvaNixResultView2 view) {
        super.attachView(view);

        long[][] hearingLevels = session.getThresholds();
        if (hearingLevels != null) {
            // Each array takes the length of its own session row. For example, rows {20, 35} and
            // {15, 40, 50} give leftValues of length 2 and rightValues of length 3; each value is
            // narrowed with an int cast.
            leftValues = new int[hearingLevels[0].length];
            rightValues = new int[hearingLevels[1].length];

            for (int i = 0; i < leftValues.length; i++) {
                leftValues[i] = (int) hearingLevels[0][i];
            }
            for (int i = 0; i < rightValues.length; i++) {
                rightValues[i] = (int) hearingLevels[1][i];
            }

            if (!testFinished) {
                // Set a callback to reset the session, but only if the test is not over
                mainController.setOnCloseListener(this::resetSession);

                session.setTermination(HearingTestSession.TerminationReason.TEST_SUCCESSFUL);

                MimeroConfiguration config = IQBudsApplication.getInstance().getConfiguration();
                String finalSerial = config.getLeftSerial();
                // The report carries the left earbud's serial.
                TestResultReporter.sendReport(session, finalSerial);

                view.setArcsVisible(false);
                view.startResultVideo();

                sendAudiogram(leftValues, rightValues);
                if (view instanceof Fragment) {
                    AnalyticsReporter.logScreenViewEnum(view.getActivity(), (Fragment) view, AnalyticsScreen.EAR_ID_PERSONALIZING);
                }
            } else {
                // Attaching again after finishTest skips the upload and shows the arcs directly.
                view.hideVideoLayout();
                view.setArcsVisible(true);
                view.hideHeaderAndShowResults();
            }
        }

        session.setSerial("Results");
    }

    @Override
    protected void resetSession() {
        if (!testFinished) {
            // Cancelling before super.resetSession makes any pending send step see the flag and
            // stop; a finished test is left alone.
            cancelTest(); // Mark the session cancelled
        }
        super.resetSession();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (cancelled && !testFinished) { // show if stopped by user
            if (view != null) {
                view.hideResultOverlay();
            }
        }

        if (testFinished) { // show only if resumed after finishing the test
            if (view != null) {
                view.hideVideoLayout();
                // After a finished test the arcs are animated, with the duration read from integer
                // resources.
                view.animateArcs(CommonUtils.reverseArray(leftValues), CommonUtils.reverseArray(rightValues),
                        view.getActivity().getResources().getInteger(R.integer.multiple_arcs_animation_duration));
            }
        }


    }

    @Override
    protected void onSessionMessage(HearingTestSession.MessageType messageType, float percent) {
        super.onSessionMessage(messageType, percent);
        if (view != null) {
            // These four messages pause the video only while the main controller reports a running
            // test; super runs first in every case.
            if (mainController.isTestRunning()) {
                if (messageType == HearingTestSession.MessageType.MSG_NOISE_LOUD
                        || messageType == HearingTestSession.MessageType.MSG_CHEATING
                        || messageType == HearingTestSession.MessageType.MSG_FITTING_WRONG
                        || messageType == HearingTestSession.MessageType.MSG_NFMI_LOST) {
                    view.pauseResultVideo();
                }
            }
        }
    }
}
