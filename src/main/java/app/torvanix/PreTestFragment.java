/*
 * Hosts the familiarisation screen and implements PreTestView for FamiliarisationPresenter. A tap
 * on the test button calls advanceStep, Next calls resetFamiliarisation and Leave calls
 * pauseManually. The presenter sets all visible state through the view methods, which only change
 * visibility, text and the stored testing flag. The ear under test comes from the fragment
 * arguments and defaults to the right side.
 */
package app.torvanix;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import app.analytics.AnalyticsReporter;
import app.analytics.AnalyticsScreen;
import app.nav.BaseFragment2;
import app.nav.HiddenNavFragment;
import app.nav.InstanceProvider;
import app.nav.TeldeVikHost;
import app.transport.HearingTestSession;

import com.mimero.iqbudsapp.R;
import com.mimero.iqbudsapp.view.TestButton;

public class PreTestFragment
        extends BaseFragment2<PreTestView, FamiliarisationPresenter>
        implements PreTestView, TeldeVikHost, HiddenNavFragment, app.nav.BaseFragment, TorvaNixScreen {

    public static final InstanceProvider<PreTestFragment> factory = PreTestFragment::new;

    /**
     * These views are assigned in bindView. The view methods below use them without null checks,
     * so they may only be called after binding.
     */
    private TestButton testButton;
    private Button nextButton;
    private TextView headerText;
    private TextView headerBottomText;
    private TextView contentText;
    private boolean testing = false;
    /**
     * Holds a HearingTestSession.Side int value, which the presenter reads through getSideMode
     * when a tone starts.
     */
    private int sideMode = HearingTestSession.Side.SIDE_RIGHT.value();

    @Override
    protected void bindView(View view) {
        // Only an argument stored under "bundle_side_value" changes the side; missing arguments or
        // a missing key keep the right-side default.
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("bundle_side_value")) {
                sideMode = bundle.getInt("bundle_side_value");
            }
        }
        if (getActivity() != null) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        nextButton = view.findViewById(R.id.next_btn);
        Button leaveTestButton = view.findViewById(R.id.leave_test_btn);
        testButton = view.findViewById(R.id.pre_test_button);
        headerText = view.findViewById(R.id.self_fit_pre_test_header);
        headerBottomText = view.findViewById(R.id.self_fit_pre_test_header_bottom);
        contentText = view.findViewById(R.id.self_fit_pre_test_content);
        leaveTestButton.setOnClickListener(this::onLeaveTestClick);
        nextButton.setOnClickListener(this::onNextClick);
        testButton.setOnClickListener(this::onPreTestClick);
    }

    @Override
    public void setContentVisible(boolean visible) {
        contentText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getSideMode() {
        return sideMode;
    }

    @Override
    public void resetTestButton() {
        // Once the listener is cleared, taps on the test button do nothing, which ends the
        // tap-driven flow after a confirmed tone.
        testButton.startMarkingsAnimation();
        testButton.setOnClickListener(null);
    }

    @Override
    public void setTestButtonLabel(String label, boolean swipe) {
        testButton.setText(label, swipe);
    }

    @Override
    public void setTesting(boolean isTesting) {
        // Stored only here and read back through isTesting.
        testing = isTesting;
    }

    public boolean isTesting() {
        return testing;
    }

    private void onPreTestClick(View view) {
        presenter.advanceStep();
    }

    private void onNextClick(View view) {
        presenter.resetFamiliarisation();
    }

    private void onLeaveTestClick(View view) {
        presenter.pauseManually();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_self_fit_pre_test;
    }

    @Override
    protected int getTitleResId() {
        return R.string.self_fit_screen_name;
    }

    @Override
    protected FamiliarisationPresenter createPresenter() {
        return new FamiliarisationPresenter();
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsReporter.logScreenViewEnum(getActivity(), this, AnalyticsScreen.EAR_ID_FAMILIARISATION_START);
    }

    @Override
    public void setHeaderText(CharSequence text, int style) {
        // Passing null keeps the current font family and applies only the given style, such as
        // Typeface.BOLD.
        headerText.setTypeface(null, style);
        headerText.setText(text);
        // Visibility is forced on because setPreTestHeaderShown(false) may have hidden the header.
        headerText.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNextButton() {
        nextButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void setPreTestHeaderShown(boolean shown) {
        // Shows or hides both header views together; setHeaderText can later bring back just the
        // upper one.
        headerBottomText.setVisibility(shown ? View.VISIBLE : View.GONE);
        headerText.setVisibility(shown ? View.VISIBLE : View.GONE);
    }


}
