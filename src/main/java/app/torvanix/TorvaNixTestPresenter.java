/*
 * Presenter for the self fit tone test. It starts the test on the first tap, forwards later taps
 * to the session and reacts to session messages. attachView either shows a low-battery warning or
 * registers onSessionMessage and a device listener that rewrites the header for the side being
 * tested. Loud noise, cheating and a lost NFMI link pause the session with a reason and open a
 * dialog through mainController; progress goes to the view, and a side change ends the test
 * screen.
 */
package app.torvanix;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;

import androidx.fragment.app.Fragment;

import com.mimero.iqbudsapp.R;
import com.mimero.iqbudsapp.application.IQBudsApplication;

import app.analytics.AnalyticsEvent;
import app.analytics.AnalyticsReporter;
import app.analytics.AnalyticsScreen;
import app.transport.HearingTestSession;

class TorvaNixTestPresenter extends TorvaNixBasePresenter<TorvaNixTestView> {
    /**
     * False until startTest has set up the tap layout; after that, every startTest call is a tap
     * forwarded to the session.
     */
    private boolean testStarted;

    private void restoreSide() {
        session.scheduleStart(session.getSide());
    }

    private void onTestComplete() {
        if (view != null) {
            view.showNextButton();
            view.resetTest();
            view.setActiveLayoutVisible(false);
            view.showHeader(view.getActivity().getString(R.string.self_fit_test_completed), 1);
            // Screen analytics are logged only when the view is a Fragment, which
            // logScreenViewEnum takes.
            if (view instanceof Fragment) {
                AnalyticsReporter.logScreenViewEnum(view.getActivity(), (Fragment) view, AnalyticsScreen.EAR_ID_TEST_COMPLETE);
            }
        }
    }

    private void showTestingMessage(HearingTestSession.Side side) {
        if (view != null) {
            String intro = view.getActivity().getString(R.string.self_fit_test_now_we_are_testing_your);
            String action = view.getActivity().getString(R.string.self_fit_pre_test_header_tap);
            view.showHeader(buildHeaderText(view.getActivity(), intro, action, side.value()), 0);
        }
    }

    /**
     * Joins the intro, the side name, a blank line and the action, and bolds only the side name.
     * For example, a 30-character intro with an 8-character side text gives a bold span from 30 to
     * 38.
     */
    private SpannableStringBuilder buildHeaderText(Context context, String intro, String action, int side) {
        String sideText = null;
        if (side == HearingTestSession.Side.SIDE_LEFT.value()) {
            sideText = context.getString(R.string.self_fit_pre_test_left_ear);
        } else if (side == HearingTestSession.Side.SIDE_RIGHT.value()) {
            sideText = context.getString(R.string.self_fit_pre_test_right_ear);
        }

        SpannableStringBuilder headerSb = new SpannableStringBuilder(intro);
        headerSb.append(sideText);
        headerSb.append("\n\n");
        headerSb.append(action);
        headerSb.setSpan(new StyleSpan(Typeface.BOLD), intro.length(),
                intro.length() + (sideText != null ? sideText.length() : 0),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return headerSb;
    }

    @Override
    protected void onSessionMessage(HearingTestSession.MessageType messageType, float progress) {
        // Messages that arrive with no view are dropped, so none of their pauses or dialogs
        // happen.
        if (view == null) return;

        // Loud noise pauses the test only when showTestWarning returns true; otherwise the message
        // matches no later branch and is ignored.
        if (messageType == HearingTestSession.MessageType.MSG_NOISE_LOUD && mainController.getDialogManager().showTestWarning()) {
            session.closeHandler(true, HearingTestSession.PauseReason.PAUSE_NOISE.value());
            session.setTermination(HearingTestSession.TerminationReason.BACKGROUND_NOISE_USER_EXIT);
        } else if (messageType == HearingTestSession.MessageType.MSG_CHEATING) {
            session.closeHandler(true, HearingTestSession.PauseReason.PAUSE_CHEATING.value());
            mainController.getDialogManager().showCompletionDialog();
        } else if (messageType == HearingTestSession.MessageType.MSG_PROGRESS) {
            view.setProgress(progress);
        }
        else if (messageType == HearingTestSession.MessageType.MSG_NFMI_LOST) {
            session.closeHandler(true, HearingTestSession.PauseReason.PAUSE_NFMI.value());
            session.setTermination(HearingTestSession.TerminationReason.NFMI_LINK_LOST_USER_EXIT);
            mainController.getDialogManager().showNfmiDialog();
        } else if (messageType == HearingTestSession.MessageType.MSG_CHANGE_SIDE) {
            // The completed screen is shown before the session's releaseCallbacks is called.
            onTestComplete();
            session.releaseCallbacks();
        }
    }

    @Override
    protected void attachView(TorvaNixTestView torvaNixTestView) {
        super.attachView(torvaNixTestView);
        // Below 10 the warning dialog is shown and neither listener is registered here; the serial
        // is set either way.
        if (IQBudsApplication.getInstance().getConfiguration().getBatteryLevel() < 10) {
            mainController.getDialogManager().showWarningDialog();
        } else {
            session.setListener(this::onSessionMessage);
            if (session.getDevice() != null) {
                session.getDevice().setListener(this::showTestingMessage);
            }
        }
        session.setSerial("Test");
    }

    void pauseManually2() {
        // The termination reason and the dialog follow only if closeHandler left the session
        // paused and a view is attached.
        session.closeHandler(true, HearingTestSession.PauseReason.PAUSE_MANUALLY.value());
        if (session.isPaused() && view != null) {
            session.setTermination(HearingTestSession.TerminationReason.MANUAL_PAUSE_USER_EXIT);
            mainController.getDialogManager().showPausedDialog();
        }
    }

    void resumeTest() {
        mainController.nextStep();
    }

    void startTest() {
        if (view != null) {
            if (testStarted) {
                session.onTap();
            } else {
                // When the session direction is DOWN, the NFMI dialog is shown and testStarted
                // stays false, so the next call tries to start again.
                if (session.getDirection() == HearingTestSession.Direction.DOWN) {
                    mainController.getDialogManager().showNfmiDialog();
                } else {
                    restoreSide();
                    view.updateButtonLabel(view.getActivity().getString(R.string.self_fit_pre_test_button_tap), true);
                    String intro = view.getActivity().getString(R.string.self_fit_test_now_we_are_testing_your);
                    String action = view.getActivity().getString(R.string.self_fit_pre_test_header_tap);
                    view.setHeaderVisible(false);

                    view.showHeader(buildHeaderText(view.getActivity(), intro, action, session.getSide()), 0);
                    view.setActiveLayoutVisible(true);
                    // Set only after the layout and header are ready, so every later call goes to
                    // session.onTap.
                    testStarted = true;
                    AnalyticsReporter.logAction(AnalyticsEvent.EAR_ID_TEST_START);
                    if (view instanceof Fragment) {
                        AnalyticsReporter.logScreenViewEnum(view.getActivity(), (Fragment) view, AnalyticsScreen.EAR_ID_TEST_TONE);
                    }
                }

            }
        }
    }
}
