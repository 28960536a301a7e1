/*
 * Screen where the user picks an ear on a three-position switch. Each switch move goes to the
 * presenter, which stores the side and calls back showEarImage to cross-fade the head image. Next
 * asks the presenter to write the side and advance, and Leave pauses the test manually. bindView
 * wires the views, keeps the screen on, and starts at position 1 with its image.
 */
package app.torvanix;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;

import com.mimero.iqbudsapp.R;
import com.mimero.iqbudsapp.view.MultiSwitch;

import app.analytics.AnalyticsReporter;
import app.analytics.AnalyticsScreen;
import app.nav.BaseFragment2;
import app.nav.HiddenNavFragment;
import app.nav.InstanceProvider;
import app.nav.NavigationTarget;
import app.nav.ScreenPage;

public class TorvaNixEarSelectFragment extends BaseFragment2<TorvaNixEarSelectView, TorvaNixEarPresenter> implements TorvaNixEarSelectView, NavigationTarget, HiddenNavFragment, ScreenPage, TorvaNixScreen {

    /**
     * Creates fresh fragments through the public no-argument constructor.
     */
    public static final InstanceProvider<TorvaNixEarSelectFragment> FACTORY = TorvaNixEarSelectFragment::new;
    private ImageSwitcher earImageSwitcher;

    public TorvaNixEarSelectFragment() {
    }

    /**
     * Called by the ImageSwitcher to build each of its child views; each view fills the switcher
     * and scales its image to fit.
     */
    private View createEarImageView() {
        ImageView imageView = new ImageView(getActivity());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return imageView;
    }

    private void onLeaveClicked(View view) {
        presenter.pauseManually();
    }

    private void onNextClicked(View view) {
        presenter.switchEar();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_self_fit_ear_select;
    }

    @Override
    protected int getTitleResId() {
        return R.string.self_fit_screen_name;
    }

    private void onSwitchPositionChanged(int position) {
        presenter.onSideSelected(position);
    }


    @Override
    protected TorvaNixEarPresenter createPresenter() {
        return new TorvaNixEarPresenter();
    }

    /**
     * Each call sets new 200 ms fade-out and fade-in animations. Side 1 shows the neutral head, 0
     * the left and 2 the right; any other value leaves the image unchanged.
     */
    @Override
    public void showEarImage(int side) {
        Animation animOut = new AlphaAnimation(1.0f, 0.0f);
        animOut.setDuration(200);
        Animation animIn = new AlphaAnimation(0.0f, 1.0f);
        animIn.setDuration(200);
        earImageSwitcher.setOutAnimation(animOut);
        earImageSwitcher.setInAnimation(animIn);
        if (side == 1) {
            earImageSwitcher.setImageResource(R.drawable.ic_head_no);
        } else if (side == 0) {
            earImageSwitcher.setImageResource(R.drawable.ic_head_left);
        } else if (side == 2) {
            earImageSwitcher.setImageResource(R.drawable.ic_head_right);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsReporter.logScreenViewEnum(getActivity(), this, AnalyticsScreen.EAR_ID_EAR_SELECTION);
    }

    @Override
    protected void bindView(View rootView) {

        // Skipped when the fragment has no activity.
        if (getActivity() != null) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        Button next_btn = rootView.findViewById(R.id.next_btn);
        MultiSwitch earMultiSwitch = rootView.findViewById(R.id.ear_multi_switch);

        earImageSwitcher = rootView.findViewById(R.id.ear_image_switcher);
        // The factory must be set before setImageResource, so the switcher has child views to show
        // the image in.
        earImageSwitcher.setFactory(this::createEarImageView);
        earImageSwitcher.setImageResource(R.drawable.ic_head_no);

        Button leaveTestBtn = rootView.findViewById(R.id.leave_test_btn);

        leaveTestBtn.setOnClickListener(this::onLeaveClicked);
        next_btn.setOnClickListener(this::onNextClicked);
        earMultiSwitch.setOnPointerChangeListener(this::onSwitchPositionChanged);
        // Starts the switch at position 1, matching the initial image.
        earMultiSwitch.setPosition(1, false);
        showEarImage(1);
    }
}
