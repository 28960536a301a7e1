/*
 * Shows the screen for a failed familiarisation, with a tips image and tips text that depend on
 * whether the configuration reports a Max device. Its two buttons go to a TipTorvaNixPresenter:
 * Next calls stopTip and Leave calls pauseManually. The screen stays on, and every resume logs the
 * familiarisation-fail screen view.
 */
package app.torvanix;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.analytics.AnalyticsReporter;
import app.analytics.AnalyticsScreen;
import app.nav.BaseFragment;
import app.nav.HiddenNavFragment;
import app.nav.InstanceProvider;

import com.mimero.iqbudsapp.R;
import com.mimero.iqbudsapp.application.IQBudsApplication;
import com.mimero.iqbudsapp.communication.MimeroConfiguration;

public class HeartbeatWrongFragment extends app.nav.BaseFragment2<app.nav.HostProvider, TipTorvaNixPresenter>
        implements app.nav.TeldeVikHost, HiddenNavFragment, BaseFragment, TorvaNixScreen {

    /**
     * Constructor reference that navigation code uses to create new instances of this fragment.
     */
    public static final InstanceProvider<HeartbeatWrongFragment> factory = HeartbeatWrongFragment::new;

    @Override
    protected void bindView(View view) {
        if (getActivity() != null) {
            // The keep-screen-on flag is added to the host activity's window, and nothing in this
            // class clears it.
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        TextView headerBottomTextView = (TextView) view.findViewById(R.id.heartbeat_wrong_header_bottom);
        headerBottomTextView.setText(getText(R.string.self_fit_heartbeat_wrong_header_bottom));

        MimeroConfiguration configuration = IQBudsApplication.getInstance().getConfiguration();
        int drawableResId = configuration.isMax() ? R.drawable.ic_tipoptions_max : R.drawable.ic_tipoptions;
        Drawable drawable = ContextCompat.getDrawable(getActivity(), drawableResId);
        ((ImageView) view.findViewById(R.id.heartbeatWrongTipsImageView)).setImageDrawable( drawable );
        // For Max configurations the tips text is the Max-specific string followed directly by the
        // general one, with no separator; otherwise it is only the general string.
        StringBuilder s = new StringBuilder();
        if (configuration.isMax()) {
            s.append(getString(R.string.self_fit_heartbeat_wrong_down_max));
        }
        s.append(getString(R.string.self_fit_heartbeat_wrong_down));
        ((TextView)view.findViewById(R.id.heartbeatWrongTipsTextView)).setText(s);

        Button leaveTestButton = view.findViewById(R.id.leave_test_btn);
        leaveTestButton.setOnClickListener(this::onLeaveClick);

        Button nextButton = view.findViewById(R.id.next_btn);
        nextButton.setOnClickListener(this::onNextClick);
    }

    @Override
    protected int getLayoutId() { return R.layout.fragment_self_fit_heatbeat_wrong; }

    @Override
    protected int getTitleResId() { return R.string.self_fit_screen_name; }

    @Override
    protected TipTorvaNixPresenter createPresenter() {
        return new TipTorvaNixPresenter();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so each return to this screen is logged again.
        AnalyticsReporter.logScreenViewEnum(getActivity(), this, AnalyticsScreen.EAR_ID_FAMILIARISATION_FAIL);
    }

    private void onNextClick(View view) {
        presenter.stopTip();
    }

    private void onLeaveClick(View view) {
        presenter.pauseManually();
    }

}
