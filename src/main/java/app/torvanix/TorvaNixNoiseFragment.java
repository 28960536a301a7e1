/*
 * Noise-check screen. The presenter pushes the noise level, status text and color, disclaimer
 * visibility and next-button label through the TorvaNixNoiseView methods. Next only asks the
 * presenter to advance, and Leave pauses the test manually. The fields are bound in bindView, so
 * every view method assumes it has run.
 */
package app.torvanix;

import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.mimero.iqbudsapp.R;
import com.mimero.iqbudsapp.application.IQBudsApplication;
import com.mimero.iqbudsapp.view.NoiseMeter;

import app.analytics.AnalyticsReporter;
import app.analytics.AnalyticsScreen;
import app.nav.BaseFragment2;
import app.nav.HiddenNavFragment;
import app.nav.InstanceProvider;
import app.nav.NavigationTarget;
import app.nav.ScreenPage;

import androidx.core.content.ContextCompat;

public class TorvaNixNoiseFragment extends BaseFragment2<TorvaNixNoiseView, TorvaNixNoisePresenter> implements TorvaNixNoiseView, NavigationTarget, HiddenNavFragment, ScreenPage, TorvaNixScreen {

    public static final InstanceProvider<TorvaNixNoiseFragment> FACTORY = TorvaNixNoiseFragment::new;

    private TextView noiseStatusText;
    private NoiseMeter noiseMeter;
    private View disclaimerLayout;
    private Button nextButton;

    public TorvaNixNoiseFragment() {
    }

    private void onLeaveTestClicked(View view) {
        presenter.pauseManually();
    }


    private void onNextClicked(View view) {
        presenter.stopNoiseMeter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_self_fit_noise;
    }

    @Override
    protected int getTitleResId() {
        return R.string.self_fit_screen_name;
    }


    @Override
    protected TorvaNixNoisePresenter createPresenter() {
        return new TorvaNixNoisePresenter();
    }

    @Override
    public void setNoiseLevel(int level) {
        noiseMeter.setPosition(level);
    }

    @Override
    public void setDisclaimerVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden disclaimer takes no layout space.
        disclaimerLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showNoiseStatus(int textId, int colorId) {
        // The color is resolved against the application context, so it does not depend on this
        // fragment's own context.
        IQBudsApplication application = IQBudsApplication.getInstance();
        int color = ContextCompat.getColor(application, colorId);

        noiseStatusText.setTextColor(color);
        noiseStatusText.setText(textId);
    }

    @Override
    public void setNextButtonText(int textId) {
        nextButton.setText(textId);
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsReporter.logScreenViewEnum(getActivity(), this, AnalyticsScreen.EAR_ID_NOISE_METER);
    }

    @Override
    protected void bindView(View rootView) {

        if (getActivity() != null) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        disclaimerLayout = rootView.findViewById(R.id.disclaimer_layout);
        nextButton = rootView.findViewById(R.id.next_btn);
        noiseStatusText = rootView.findViewById(R.id.noise_status_tv);

        noiseMeter = rootView.findViewById(R.id.noise_meter);
        // 55 is the same value the presenter compares noise reports against to choose between the
        // OK and too-loud states.
        noiseMeter.setThreshold(55);

        Button leaveTestBtn = rootView.findViewById(R.id.leave_test_btn);

        leaveTestBtn.setOnClickListener(this::onLeaveTestClicked);
        nextButton.setOnClickListener(this::onNextClicked);
    }
}
