/*
 * Shows the step-process screen that comes before ear identification. It keeps the screen on, logs
 * the step-process screen view on every resume, and its single Next button calls startEarId on an
 * EarIdStartPresenter.
 */
package app.torvanix;

import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import app.analytics.AnalyticsReporter;
import app.analytics.AnalyticsScreen;
import app.nav.BaseFragment;
import app.nav.BaseFragment2;
import app.nav.HiddenNavFragment;
import app.nav.InstanceProvider;

import com.mimero.iqbudsapp.R;

public class StepProcessFragment
        extends BaseFragment2<app.nav.HostProvider, EarIdStartPresenter>
        implements HiddenNavFragment, BaseFragment, TorvaNixScreen {

    /**
     * Constructor reference that navigation code uses to build new instances.
     */
    public static final InstanceProvider<StepProcessFragment> factory = StepProcessFragment::new;

    @Override
    protected void bindView(View view) {
        if (getActivity() != null) {
            // The flag goes onto the host activity's window, so it covers the whole activity, not
            // only this fragment's view.
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        Button nextButton = view.findViewById(R.id.next_btn);
        nextButton.setOnClickListener(this::onNextClick);
    }

    @Override
    protected int getLayoutId() { return R.layout.fragment_step_process; }

    @Override
    protected int getTitleResId() {
        return R.string.self_fit_screen_name;
    }

    @Override
    protected EarIdStartPresenter createPresenter() { return new EarIdStartPresenter(); }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsReporter.logScreenViewEnum(getActivity(), this, AnalyticsScreen.EAR_ID_STEP_PROCESS);
    }

    private void onNextClick(View view) {
        presenter.startEarId();
    }
}
