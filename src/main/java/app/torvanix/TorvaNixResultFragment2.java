/*
 * Plays the self fit result video, then reveals the result arcs and text, with TestResultPresenter
 * deciding when each stage runs. startResultVideo loads the video and arms an 11.5 second timer
 * that asks the presenter to show results. onVideoPrepared starts playback, blinks the first
 * header and hides the overlay after a delay set in resources. The presenter then drives
 * hideResultOverlay, hideHeaderAndShowResults, showResultArcs or animateArcs, and the end of the
 * showResultArcs animation calls the presenter's finishTest.
 */
package app.torvanix;

import android.animation.Animator;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.TextView;
import android.widget.VideoView;

import com.mimero.iqbudsapp.R;
import com.mimero.iqbudsapp.view.MultipleArcs;

import app.nav.BaseFragment2;
import app.nav.HiddenNavFragment;
import app.nav.InstanceProvider;
import app.nav.TeldeVikHost;
import app.util.ActivityUtils;
import app.util.AnimationEndListener;

/*
 * Self fit result screen: plays the result video, then shows the result arcs.
 */
public class TorvaNixResultFragment2 extends BaseFragment2<TorvaNixResultView2,
        TestResultPresenter>
        implements TorvaNixResultView2, TeldeVikHost, HiddenNavFragment, TorvaNixScreen {

    public static final InstanceProvider<TorvaNixResultFragment2> FACTORY = TorvaNixResultFragment2::new;

    private static final Uri VIDEO_URI = Uri.parse("android.resource://com.mimero.iqbudsapp/2131820547");


    private TextView header0Text;
    private TextView header1Text;
    private TextView messageText;
    private Button helpButton;
    private Button nextButton;
    private MultipleArcs resultArcs;
    private VideoView resultVideo;
    private ViewGroup overlayLayout;
    private ViewGroup videoLayout;

    /**
     * Fades the first header in over 300 ms and back out, repeating until cancelled.
     */
    private Animation blinkAnimation;
    /**
     * The handler and hideRunnable are created in startResultVideo; pauseResultVideo uses them
     * only while the video is playing.
     */
    private Handler handler;
    private Runnable hideRunnable;

    /**
     * Delay read from resources in bindView and passed to ActivityUtils.postDelayed before the
     * overlay is hidden.
     */
    private int overlayTimeout;

    private void onHelpClicked(View v) {
        presenter.stopTest();
    }

    private void onNextClicked(View v) {
        presenter.finishCalibration();
    }

    @Override
    protected TestResultPresenter createPresenter() {
        return new TestResultPresenter();
    }

    @Override
    public void hideResultOverlay() {
        // Makes the overlay visible and hides the arcs and the video layout. The first header
        // loses its animation now and is hidden 100 ms later.
        overlayLayout.setVisibility(View.VISIBLE);
        resultArcs.setVisibility(View.GONE);
        header0Text.setAnimation(null);
        overlayLayout.postDelayed(this::hideTextHeader, 100);
        videoLayout.setVisibility(View.GONE);
        videoLayout.removeAllViews();
    }

    @Override
    public void hideHeaderAndShowResults() {
        // The blink is cancelled and detached before the header is hidden, so it cannot show the
        // header again; the text and buttons appear 250 ms later.
        blinkAnimation.cancel();
        header0Text.setAnimation(null);
        header0Text.setVisibility(View.GONE);
        header0Text.postDelayed(this::showResultViews, 250);
    }

    @Override
    public void hideVideoLayout() {
        overlayLayout.setVisibility(View.GONE);
        videoLayout.setVisibility(View.GONE);
        videoLayout.removeAllViews();
    }

    @Override
    public void pauseResultVideo() {
        resultArcs.cancelAnimations();
        blinkAnimation.cancel();
        // The pending results timer is removed only when the video is playing, so a pause during
        // playback stops the timer from calling showResults.
        if (resultVideo.isPlaying()) {
            handler.removeCallbacks(hideRunnable);
            resultVideo.pause();
        }
    }

    @Override
    public void showResultArcs(int[] data0, int[] data1) {
        resultArcs.startAnimation(data0, data1, true,
                new AnimationEndListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        presenter.finishTest();
                    }
                });
    }

    @Override
    public void startResultVideo() {
        resultVideo.setVideoURI(VIDEO_URI);
        resultVideo.setOnPreparedListener(this::onVideoPrepared);
        // Each call makes a new main-looper Handler. The 11_500 ms delay means the presenter shows
        // results after 11.5 s whether or not the video has ended.
        handler = new Handler(Looper.getMainLooper());
        hideRunnable = this::onOverlayTimeout;
        handler.postDelayed(hideRunnable, 11_500L);
    }

    @Override
    public void setArcsVisible(boolean visible) {
        resultArcs.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void bindView(View rootView) {
        // Keep the screen on during the self fit flow to prevent screen timeout
        if (getActivity() != null)
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        overlayTimeout = getResources().getInteger(R.integer.video_content_overlay_timeout);
        resultVideo = rootView.findViewById(R.id.self_fit_result_videoView);
        videoLayout = rootView.findViewById(R.id.self_fit_result_video_layout);
        overlayLayout = rootView.findViewById(R.id.self_fit_result_overlay_layout);

        header0Text = rootView.findViewById(R.id.self_fit_result_header_0_tv);
        header1Text = rootView.findViewById(R.id.self_fit_result_header_1_tv);
        messageText = rootView.findViewById(R.id.self_fit_result_message_tv);
        resultArcs = rootView.findViewById(R.id.result_multiple_arcs);
        helpButton = rootView.findViewById(R.id.self_fit_help_me_understand_this_button);
        helpButton.setOnClickListener(this::onHelpClicked);
        nextButton = rootView.findViewById(R.id.next_btn);
        nextButton.setOnClickListener(this::onNextClicked);

        // Waits 500 ms before the first fade, then each 300 ms fade reverses, so one in-and-out
        // blink takes 600 ms.
        blinkAnimation = new AlphaAnimation(0f, 1f);
        blinkAnimation.setDuration(300);
        blinkAnimation.setStartOffset(500);
        blinkAnimation.setRepeatMode(Animation.REVERSE);
        blinkAnimation.setRepeatCount(Animation.INFINITE);
        blinkAnimation.setInterpolator(new AccelerateDecelerateInterpolator());

        // onVideoPrepared calls start() to restart it when playback begins.
        header0Text.setAnimation(blinkAnimation);
    }

    @Override
    public void animateArcs(int[] data0, int[] data1, int duration) {
        // Same as showResultArcs but with a duration set by the caller and no end callback, so
        // finishTest is not called from here.
        resultArcs.startAnimationWithDuration(data0, data1, true, null, duration);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_self_fit_result;
    }

    @Override
    protected int getTitleResId() {
        return R.string.self_fit_screen_name;
    }


    private void showResultViews() {
        header1Text.setVisibility(View.VISIBLE);
        messageText.setVisibility(View.VISIBLE);
        helpButton.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.VISIBLE);
    }

    private void hideOverlay() {
        overlayLayout.setVisibility(View.INVISIBLE);
    }

    private void onVideoPrepared(MediaPlayer mediaPlayer) {
        // The header and its blink start only once the video is ready, so they line up with
        // playback.
        header0Text.setVisibility(View.VISIBLE);
        blinkAnimation.start();
        // Non-looping, so playback stops at the end of the clip.
        mediaPlayer.setLooping(false);
        resultVideo.start();
        if (getActivity() != null) {
            ActivityUtils.postDelayed(getActivity(), overlayTimeout, this::hideOverlay);
        }
    }

    /**
     * Fired by the 11.5 s timer unless pauseResultVideo removed it first.
     */
    private void onOverlayTimeout() {
        presenter.showResults();
    }

    private void hideTextHeader() {
        header0Text.setVisibility(View.GONE);
    }
}
