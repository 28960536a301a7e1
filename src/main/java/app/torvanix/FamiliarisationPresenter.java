/*
 * Runs the familiarisation step of the hearing test behind a PreTestView. Each tap on the test
 * button calls advanceStep, which does one of three things: it starts a familiarisation tone on
 * the chosen side, it confirms a heard tone through the session, or it opens the NFMI dialog when
 * the session direction is DOWN. The toneStarted flag carries state from one tap to the next, and
 * a MSG_FITTING_WRONG message clears it. attachView has to run before any tap, because it names
 * the session step and hooks the device listener that refreshes the header with the side being
 * tested.
 */
package app.torvanix;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;

import androidx.fragment.app.Fragment;

import com.mimero.iqbudsapp.R;
import com.mimero.iqbudsapp.application.IQBudsApplication;

import app.analytics.AnalyticsEvent;
import app.analytics.AnalyticsReporter;
import app.analytics.AnalyticsScreen;
import app.transport.HearingTestSession;

class FamiliarisationPresenter extends TorvaNixBasePresenter<PreTestView> {

    /**
     * True from the start of a tone until a MSG_FITTING_WRONG message arrives; it picks which
     * branch advanceStep takes on the next tap.
     */
    private boolean toneStarted;
    /**
     * Limits the EAR_ID_FAMILIAR action log to the first tone that this presenter instance starts.
     */
    private boolean firstRun = true;

    /**
     * Device listener set in attachView; it rewrites the header for whichever side the device
     * reports.
     */
    private void onBatteryTone(HearingTestSession.Side side) {
        if (view != null) {
            showFittingText(side);
        }
    }

    private void showFittingText(HearingTestSession.Side side) {

        if (view != null) {
            String preText = view.getActivity().getString(R.string.self_fit_pre_test_now_we_are_testing_your);
            String postText = view.getActivity().getString(R.string.self_fit_pre_test_header_tap);
            view.setHeaderText(buildHeaderText(view.getActivity(), preText, postText, side.value()), Typeface.NORMAL);
        }
    }

    /**
     * Builds top, the side label, a blank line, then bottom, with only the side label bold. For
     * example, a 10-character top and an 8-character label give a bold span over indices 10 to 18.
     * mode is matched against the Side int values.
     */
    private SpannableStringBuilder buildHeaderText(Context context, String top,
                                                          String bottom, int mode) {
        String side = null;
        if (mode == HearingTestSession.Side.SIDE_LEFT.value()) {
            side = context.getString(R.string.self_fit_pre_test_left_ear);
        } else if (mode == HearingTestSession.Side.SIDE_RIGHT.value()) {
            side = context.getString(R.string.self_fit_pre_test_right_ear);
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder(top);
        ssb.append(side);
        ssb.append("\n\n");
        ssb.append(bottom);
        ssb.setSpan(new StyleSpan(Typeface.BOLD), top.length(), top.length()
                + (side != null ? side.length() : 0), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        return ssb;
    }


    @Override
    protected void onSessionMessage(HearingTestSession.MessageType messageType, float percent) {
        // A wrong fit ends the current tone, so the next tap starts a new tone instead of counting
        // as a pass.
        if (messageType == HearingTestSession.MessageType.MSG_FITTING_WRONG) {
            toneStarted = false;
            if (view != null) {
                view.setTesting(false);
            }
        }

        super.onSessionMessage(messageType,percent);
    }

    @Override
    protected void attachView(PreTestView view) {
        super.attachView(view);

        session.setSerial("Familiarization");

        // When the battery level is below 10, only the warning dialog appears and no device
        // listener is set, so the device never pushes side text into the header.
        if (IQBudsApplication.getInstance().getConfiguration().getBatteryLevel() < 10) {
            // battery too low
            mainController.getDialogManager().showWarningDialog();
        } else {
            if (session.getDevice() != null) {
                session.getDevice().setListener(this::onBatteryTone);
            }
        }

        view.setPreTestHeaderShown(true);
    }

    void resetFamiliarisation() {
        toneStarted = false;
        mainController.nextStep();
    }

    void advanceStep() {
        if (view != null) {
            if( toneStarted) {
                // onTapPass decides whether the tap counts. On false nothing changes and
                // toneStarted stays true, so the user can tap again.
                if (session.onTapPass()) {
                    // resetTestButton also removes the click listener, so after completion this
                    // button sends no further advanceStep calls.
                    view.resetTestButton();
                    view.showNextButton();

                    view.setHeaderText(view.getActivity().getString(R.string.self_fit_pre_test_completed), Typeface.BOLD);

                    if (view instanceof Fragment) {
                        AnalyticsReporter.logScreenViewEnum(view.getActivity(), (Fragment) view, AnalyticsScreen.EAR_ID_FAMILIARISATION_COMPLETE);
                    }
                }
            } else if (session.getDirection() ==  HearingTestSession.Direction.DOWN) {
                // Reached only when no tone is running and the session direction is DOWN. The
                // handler is closed with the NFMI pause reason and the user exit is recorded
                // before the dialog opens.
                session.closeHandler(true, HearingTestSession.PauseReason.PAUSE_NFMI.value());
                session.setTermination(HearingTestSession.TerminationReason.NFMI_LINK_LOST_USER_EXIT);
                mainController.getDialogManager().showNfmiDialog();
            } else {
                // The side stored in the session is read back both to start the tone and to build
                // the header, so the two always agree.
                session.setSide(view.getSideMode());
                session.startFamiliarisation(session.getSide());

                // Actually start the tone
                toneStarted = true;
                view.setPreTestHeaderShown(false);

                view.setContentVisible(false);
                view.setTesting(true);
                view.setHeaderText(view.getActivity().getString(R.string.self_fit_pre_test_header_tap),
                        Typeface.BOLD);

                view.setTestButtonLabel(view.getActivity().getString(
                        R.string.self_fit_pre_test_button_tap), true);
                // Replaces the bold tap prompt set just above with the side-specific header in
                // normal style.
                showFittingText(HearingTestSession.Side.fromInt(session.getSide()));

                if (firstRun) {
                    AnalyticsReporter.logAction(AnalyticsEvent.EAR_ID_FAMILIAR);
                }
                if (view instanceof Fragment) {
                    AnalyticsReporter.logScreenViewEnum(view.getActivity(), (Fragment) view, AnalyticsScreen.EAR_ID_FAMILIARISATION_TONE);
                }
                firstRun = false;
            }
        }
    }
}
