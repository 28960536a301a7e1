/*
 * Plays the tip-changing technique video on a titled registration step and hides the overlay after
 * a timeout once the video is ready. It ties the toolbar Up arrow to its own visibility:
 * onResume() turns the arrow on through the navigator, and onPause() turns it off and pauses
 * playback. The navigator is fetched in onAttach(), so it is set before either of those calls.
 */
package com.mimero.iqbudsapp.registration;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import butterknife.BindInt;

import com.mimero.iqbudsapp.R;
import com.mimero.iqbudsapp.analytics.Analytics;
import com.mimero.iqbudsapp.base.BaseFragment;
import com.mimero.iqbudsapp.base.BaseModule;
import com.mimero.iqbudsapp.base.DefaultModule;
import com.mimero.iqbudsapp.base.FragmentFactory;
import com.mimero.iqbudsapp.utils.AccountUtils;
import com.mimero.iqbudsapp.utils.FragmentUtils;

public class TipChangingTechniqueFragment extends BaseFragment {

    public static final FragmentFactory<TipChangingTechniqueFragment> FACTORY
            = TipChangingTechniqueFragment::new;
    /**
     * A fixed android.resource URI in the app's package, written as a literal rather than built
     * from an R constant.
     */
    private static final Uri VIDEO_URI = Uri.parse("android.resource://com.mimero.iqbudsapp/2131230722");

    /**
     * TipChangingTechniqueFragment_ViewBinding assigns both of these fields from integer
     * resources.
     */
    @BindInt(R.integer.fragment_animation_duration)
    protected int animationDuration;
    @BindInt(R.integer.video_content_overlay_timeout)
    protected int overlayDurationTimeout;

    @Override
    protected BaseModule createComponent() {
        return createModule();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        navigator = AccountUtils.getNavigator(this);
        Analytics.trackEvent("FTS Tip Video");
    }

    protected DefaultModule createModule() {
        return new DefaultModule();
    }

    @Override
    protected int getTitleResId() {
        return R.string.registration_tip_changing_technique;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tip_changing_technique;
    }

    VideoView videoView;
    private RegistrationNavigator navigator;
    ViewGroup videoLayout;

    @Override
    protected void setUpViews(View showAnimationView) {
        videoView = showAnimationView.findViewById(R.id.tip_changing_videoView);
        videoLayout = showAnimationView.findViewById(R.id.tip_changing_layout);

        setUpVideo();
    }

    public void setUpVideo() {
        videoView.setVideoURI(VIDEO_URI);
        // Looping and playback start once the player is prepared, and overlayDurationTimeout then
        // counts down to hiding the overlay layout.
        videoView.setOnPreparedListener(player -> {
            player.setLooping(true);
            videoView.start();
            // Hide the overlay once the timeout has passed
            FragmentUtils.runDelayed(getActivity(), overlayDurationTimeout,
                    () -> videoLayout.setVisibility(View.INVISIBLE));
        });
    }

    @Override
    public void onPause() {
        if (videoView.isPlaying()) {
            videoView.pause();
        }
        // Disabling Up here pairs with onResume(), so the arrow is off while another screen covers
        // this one.
        navigator.setHomeEnabled(false);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        navigator.setHomeEnabled(true);
    }
}
