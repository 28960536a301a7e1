/*
 * Result screen that animates arcs for the left and right audiogram values supplied by its
 * presenter. Unlike the other test screens, it is not a HiddenNavFragment.
 */
package app.torvanix;

import android.view.View;
import android.view.WindowManager;

import com.mimero.iqbudsapp.R;
import com.mimero.iqbudsapp.view.MultipleArcs;

import app.analytics.AnalyticsReporter;
import app.analytics.AnalyticsScreen;
import app.nav.BaseFragment2;
import app.nav.InstanceProvider;
import app.nav.NavigationTarget;
import app.nav.ScreenPage;

public class TorvaNixResultFragment extends BaseFragment2<TorvaNixResultView, TorvaNixResultPresenter> implements TorvaNixResultView, NavigationTarget, ScreenPage, TorvaNixScreen {

    public static final InstanceProvider<TorvaNixResultFragment> FACTORY = TorvaNixResultFragment::new;
    private MultipleArcs multipleArcs;

    @Override
    public void showAudiogram(int[] oldValuesLeft, int[] oldValuesRight) {
        // multipleArcs is only set in bindView, so this must not run before it.
        multipleArcs.startAnimation(oldValuesLeft, oldValuesRight, true, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsReporter.logScreenViewEnum(getActivity(), this, AnalyticsScreen.EAR_ID_RESULT_EXPLANATION);
    }

    @Override

    protected int getLayoutId() {
        return R.layout.fragment_self_fit_result_explanation;
    }

    @Override
    protected int getTitleResId() {
        return R.string.self_fit_screen_name;
    }

    @Override
    protected void bindView(View rootView) {

        // Keeps the screen on while shown; skipped when no activity is attached.
        if (getActivity() != null) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        multipleArcs = rootView.findViewById(R.id.result_multiple_arcs);
    }

    @Override
    protected TorvaNixResultPresenter createPresenter() {
        return new TorvaNixResultPresenter();
    }
}
