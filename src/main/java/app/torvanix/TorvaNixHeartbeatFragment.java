/*
 * Runs the self fit heartbeat screen. Two ImageSwitchers show the left and right ear, and a
 * Runnable on the fragment's Handler scales the active ear's icon up and down. bindView wires the
 * buttons and the ear switch to the presenter, picks the device-specific icons and posts the pulse
 * loop once. onPause removes the loop and onResume posts it again. The presenter calls
 * setActiveEar, which swaps both icons with a fade and stores the ear that pulseTick scales.
 */
package app.torvanix;

import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;

import com.mimero.iqbudsapp.R;
import com.mimero.iqbudsapp.application.IQBudsApplication;
import com.mimero.iqbudsapp.model.settings.BudsType;
import com.mimero.iqbudsapp.view.MultiSwitch;

import app.analytics.AnalyticsReporter;
import app.analytics.AnalyticsScreen;
import app.nav.BaseFragment;
import app.nav.BaseFragment2;
import app.nav.HiddenNavFragment;
import app.nav.InstanceProvider;
import app.nav.TeldeVikHost;

/*
 * Self fit heartbeat screen: the icon of the active ear pulses.
 *
 */
public class TorvaNixHeartbeatFragment
        extends BaseFragment2<TorvaNixHeartbeatView, TorvaNixHeartbeatPresenter>
        implements TorvaNixHeartbeatView, TeldeVikHost, HiddenNavFragment, BaseFragment, TorvaNixScreen {

    public static final InstanceProvider<TorvaNixHeartbeatFragment> FACTORY = TorvaNixHeartbeatFragment::new;

    // ear icons
    private ImageSwitcher leftImageSwitcher;
    private ImageSwitcher rightImageSwitcher;

    // active ear: 0 left, 1 right
    public int activeEar = 1;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the fragment; every pulse tick runs on that thread.
     */
    Handler handler = new Handler();

    /**
     * Counts from 0 up to 10 and back down; each step adds 0.02 to the icon scale.
     */
    private int pulseStep = 0;

    /**
     * True while pulseStep counts down from 10 to 0, and false while it counts up.
     */
    private boolean pulseGrowing = false;


    /**
     * ImageSwitcher.setFactory calls this to build its two child views. Each is a full-size
     * ImageView that fits its drawable inside.
     */
    private View createImageView() {
        ImageView iv = new ImageView(getActivity());
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        iv.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        return iv;
    }

    private View createImageViewRight() {
        ImageView iv = new ImageView(getActivity());
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        iv.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        return iv;
    }

    private void onLeaveTestClicked(View view) {
        presenter.pauseManually();
    }

    private void onNextClicked(View view) {
        presenter.onNextPressed();
    }

    private void onEarPointerChanged(int ear) {
        presenter.setEar(ear);
    }

    /**
     * Set once in bindView when the loop is first posted; onResume posts the loop again only after
     * that.
     */
    private boolean pulseStarted = false;
    /**
     * Reposts itself every 100 ms while the screen is resumed. It is removed in onPause and posted
     * again in onResume.
     */
    private Runnable pulseRunnable = new Runnable() {
        @Override
        public void run() {
            pulseTick();
            handler.postDelayed(pulseRunnable, 100);
        }
    };

    /**
     * One tick of the pulse. At 100 ms per tick the step goes from 0 to 10 and back in 20 ticks,
     * so one full pulse lasts two seconds.
     */
    private void pulseTick() {
        if (!pulseGrowing) {
            pulseStep++;
            if (pulseStep == 10) {
                pulseGrowing = true;
            }
        } else {
            pulseStep--;
            if (pulseStep == 0) {
                pulseGrowing = false;
            }
        }
        // The scale runs from 1.0 to 1.2; for example, step 5 gives 5 * 0.02 + 1.0 = 1.1.
        double scale = pulseStep * 0.019999999999999997 + 1.0;

        // Only the active ear is scaled; any other activeEar value leaves both icons as they are.
        if (activeEar == 0) {
            leftImageSwitcher.setScaleX((float) scale);
            leftImageSwitcher.setScaleY((float) scale);
        } else if (activeEar == 1) {
            rightImageSwitcher.setScaleX((float) scale);
            rightImageSwitcher.setScaleY((float) scale);
        }
    }

    @Override
    protected TorvaNixHeartbeatPresenter createPresenter() {
        return new TorvaNixHeartbeatPresenter();
    }

    @Override
    public void setActiveEar(int ear) {
        // New 200 ms fades are set on both switchers on every call, so the icon change cross-fades
        // instead of jumping.
        Animation aOut = new AlphaAnimation(1f, 0f);
        aOut.setDuration(200);
        Animation aIn = new AlphaAnimation(0f, 1f);
        aIn.setDuration(200);
        leftImageSwitcher.setOutAnimation(aOut);
        leftImageSwitcher.setInAnimation(aIn);
        rightImageSwitcher.setOutAnimation(aOut);
        rightImageSwitcher.setInAnimation(aIn);

        // MAX devices use their own active and inactive drawables; every other device type takes
        // the else branch. An ear other than 0 or 1 changes no icon but is still stored in
        // activeEar.
        if (IQBudsApplication.getInstance().getConfiguration().getDeviceType() == BudsType.MAX) {
            if (ear == 0) {
                leftImageSwitcher.setImageResource(R.drawable.ic_hb_max_left_active);
                rightImageSwitcher.setImageResource(R.drawable.ic_hb_max_right_inactive);
            } else if (ear == 1) {
                leftImageSwitcher.setImageResource(R.drawable.ic_hb_max_left_inactive);
                rightImageSwitcher.setImageResource(R.drawable.ic_hb_max_right_active);
            }
        } else {
            if (ear == 0) {
                leftImageSwitcher.setImageResource(R.drawable.ic_hb_leftear_s);
                rightImageSwitcher.setImageResource(R.drawable.ic_hb_right_ia);
            } else if (ear == 1) {
                leftImageSwitcher.setImageResource(R.drawable.ic_hb_left_ia);
                rightImageSwitcher.setImageResource(R.drawable.ic_hb_rightear_s);
            }
        }
        this.activeEar = ear;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Calling removeCallbacks before post keeps only one copy of the loop queued, so a resume
        // without a matching pause does not double the tick rate.
        if (pulseStarted) {
            handler.removeCallbacks(pulseRunnable);
            handler.post(pulseRunnable);
        }

        AnalyticsReporter.logScreenViewEnum(getActivity(), this, AnalyticsScreen.EAR_ID_HEARTBEAT);
    }

    @Override
    public void onPause() {
        handler.removeCallbacks(pulseRunnable);
        super.onPause();
    }

    @Override
    protected void bindView(View rootView) {
        // Keep the screen on during the self fit flow.
        if (getActivity() != null)
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Button next = rootView.findViewById(R.id.next_btn);

        MultiSwitch pointer = rootView.findViewById(R.id.ear_multi_switch);
        leftImageSwitcher = rootView.findViewById(R.id.ear_image_switcher0);
        rightImageSwitcher = rootView.findViewById(R.id.ear_image_switcher1);
        // The factories must be set before setImageResource, which draws on the child views they
        // create.
        leftImageSwitcher.setFactory(this::createImageView);
        rightImageSwitcher.setFactory(this::createImageViewRight);

        // Both icons start in their active form; the setActiveEar(0) call below swaps them for the
        // left-active pair.
        if (IQBudsApplication.getInstance().getConfiguration().getDeviceType() == BudsType.MAX) {
             leftImageSwitcher.setImageResource(R.drawable.ic_hb_max_left_active);
            rightImageSwitcher.setImageResource(R.drawable.ic_hb_max_right_active);
        } else {
            leftImageSwitcher.setImageResource(R.drawable.ic_hb_leftear_s);
            rightImageSwitcher.setImageResource(R.drawable.ic_hb_rightear_s);
        }

        rootView.findViewById(R.id.leave_test_btn).setOnClickListener(this::onLeaveTestClicked);
        next.setOnClickListener(this::onNextClicked);
        pointer.setOnPointerChangeListener(this::onEarPointerChanged);
        // The pointer starts at position 0 to match setActiveEar(0).
        pointer.setPosition(0, false);
        setActiveEar(0); //default
        // The pulseStarted check stops a second bindView from posting another copy of the loop.
        if (!pulseStarted) {
            pulseStarted = true;
            handler.post(pulseRunnable);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_self_fit_heartbeat;
    }

    @Override
    protected int getTitleResId() {
        return R.string.self_fit_screen_name;
    }
}
