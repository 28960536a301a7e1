/*
 * Shows the looping intro video with a get-started button as the first registration screen.
 * onAttach() fetches the navigator and logs a start-up event, and setUpViews() wires the button
 * and starts the video. Once the player is ready, a delayed task hides the overlay layout. The
 * button pauses the video and asks the navigator for the start screen, and onPause() stops
 * playback.
 */
package com.mimero.iqbudsapp.registration;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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

public class RegistrationWelcomeFragment extends BaseFragment {

    public static final FragmentFactory<RegistrationWelcomeFragment> FACTORY
            = RegistrationWelcomeFragment::new;
    /**
     * Points at the raw intro video through an android.resource URI built from the package name
     * and the resource id.
     */
    private static final Uri VIDEO_URI = Uri.parse("android.resource://com.mimero.iqbudsapp/" + R.raw.introvideo_nh_v4_balanced_1080);

    /**
     * The companion binding class assigns both of these fields from integer resources.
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
        // The button handler in setUpViews() needs the navigator, so it is set here before any
        // views exist.
        navigator = AccountUtils.getNavigator(this);
        Analytics.trackEvent("FTS Start Up");
    }

    protected DefaultModule createModule() {
        return new DefaultModule();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_registration_welcome;
    }

    VideoView videoView;
    RegistrationNavigator navigator;
    ViewGroup videoLayout;

    @Override
    protected void setUpViews(View showAnimationView) {
        videoView = showAnimationView.findViewById(R.id.registration_page_0_videoView);
        videoLayout = showAnimationView.findViewById(R.id.registration_page_0_video_layout);
        Button actionButton = showAnimationView.findViewById(R.id.registration_get_started_btn);
        // Pausing before navigating stops playback as the start screen takes over the outer
        // container.
        actionButton.setOnClickListener(view -> {
            videoView.pause();
            navigator.showStartFragment();
        });

        setUpVideo();

        // Move button up on tablets
        if (FragmentUtils.isTablet(getResources())) {
            FragmentUtils.adjustForTablet(getActivity());
            int offset = getResources().getDimensionPixelSize(R.dimen.registration_welcome_button_move_offset);
            // A negative translationY moves the button up by the dimension's pixel size; for
            // example, an offset of 48 px shifts it 48 px higher.
            actionButton.setTranslationY(-offset);
        }
    }

    public void setUpVideo() {
        videoView.setVideoURI(VIDEO_URI);
        // Looping is set on the MediaPlayer only once it is prepared, and playback starts then
        // rather than right after setVideoURI().
        videoView.setOnPreparedListener(player -> {
            player.setLooping(true);
            videoView.start();
            // The delayed hide needs an activity, so it is skipped if the fragment is detached
            // when the player becomes ready; in that case the overlay stays visible.
            if (getActivity() != null) {
                // Hide the overlay once the timeout has passed
                FragmentUtils.runDelayed(getActivity(), overlayDurationTimeout,
                        () -> videoLayout.setVisibility(View.INVISIBLE));
            }
        });
    }

    @Override
    public void onPause() {
        // pause() is called only when the video is actually playing.
        if (videoView.isPlaying()) {
            videoView.pause();
        }
        super.onPause();
    }

}
