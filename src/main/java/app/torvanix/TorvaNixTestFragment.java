/*
 * Test screen that forwards button taps to the presenter (start, pause, next, leave). It exposes
 * header, progress, button-label and layout-visibility controls through TorvaNixTestView. bindView
 * finds every view and sets the click listeners and window flags, and the other methods assume it
 * has run.
 */
package app.torvanix;

import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mimero.iqbudsapp.R;
import com.mimero.iqbudsapp.view.TestButton;

import app.analytics.AnalyticsReporter;
import app.analytics.AnalyticsScreen;
import app.nav.BaseFragment2;
import app.nav.HiddenNavFragment;
import app.nav.InstanceProvider;
import app.nav.NavigationTarget;
import app.nav.ScreenPage;

public class TorvaNixTestFragment extends BaseFragment2<TorvaNixTestView, TorvaNixTestPresenter> implements TorvaNixTestView, NavigationTarget, HiddenNavFragment, ScreenPage, TorvaNixScreen {

    public static final InstanceProvider<TorvaNixTestFragment> FACTORY = TorvaNixTestFragment::new;
    private TestButton testButton;
    private LinearLayout activeLayout;
    private TextView headerText;
    private TextView headerBottomText;
    private Button nextButton;

    public TorvaNixTestFragment() {
    }


    private void onLeaveClicked(View view) {
        presenter.pauseManually();
    }

    private void onNextClicked(View view) {
        presenter.resumeTest();
    }

    /**
     * The pause button calls pauseManually2, unlike Leave, which calls the base pauseManually.
     */
    private void onPauseClicked(View view) {
        presenter.pauseManually2();
    }

    private void onTestButtonClicked(View view) {
        presenter.startTest();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_self_fit_test;
    }

    @Override
    protected int getTitleResId() {
        return R.string.self_fit_screen_name;
    }


    @Override
    protected TorvaNixTestPresenter createPresenter() {
        return new TorvaNixTestPresenter();
    }

    @Override
    public void setActiveLayoutVisible(boolean visible) {
        activeLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void resetTest() {
        // Clearing the listener stops further taps from calling startTest until a listener is set
        // again.
        testButton.startMarkingsAnimation();
        testButton.setOnClickListener(null);
    }

    @Override
    public void updateButtonLabel(String freqText, boolean isMid) {
        testButton.setText(freqText, isMid);
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsReporter.logScreenViewEnum(getActivity(), this, AnalyticsScreen.EAR_ID_TEST_START);
    }

    /**
     * style is a Typeface style such as Typeface.BOLD. Only the top header is shown here, whereas
     * setHeaderVisible toggles both headers.
     */
    @Override
    public void showHeader(CharSequence text, int style) {
        headerText.setTypeface(null, style);
        headerText.setText(text);
        headerText.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNextButton() {
        nextButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void setProgress(float percent) {
        testButton.setProgress(percent, true);
    }

    @Override
    public void setHeaderVisible(boolean visible) {
        headerText.setVisibility(visible ? View.VISIBLE : View.GONE);
        headerBottomText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void bindView(View rootView) {

        if (getActivity() != null) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // ADJUST_RESIZE makes the window resize when the soft keyboard appears.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        nextButton = rootView.findViewById(R.id.next_btn);
        testButton = rootView.findViewById(R.id.test_button);

        Button leaveTestBtn = rootView.findViewById(R.id.leave_test_btn);
        Button pauseTestBtn = rootView.findViewById(R.id.selt_fit_pause_test_btn);
        TextView testActiveTextView = rootView.findViewById(R.id.self_fit_test_active_textview);
        headerText = rootView.findViewById(R.id.self_fit_test_header);
        headerBottomText = rootView.findViewById(R.id.self_fit_test_header_bottom);
        activeLayout = rootView.findViewById(R.id.self_fit_test_active_layout);

        leaveTestBtn.setOnClickListener(this::onLeaveClicked);
        nextButton.setOnClickListener(this::onNextClicked);
        pauseTestBtn.setOnClickListener(this::onPauseClicked);
        testButton.setOnClickListener(this::onTestButtonClicked);

        testButton.setDrawBigCircleWithMarkings(true);
    }
}
