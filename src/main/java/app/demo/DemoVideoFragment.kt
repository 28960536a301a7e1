/*
 * Plays a looping intro video from a raw resource in the VideoView found under ViewIds.D. A click
 * on the button found under ViewIds.C goes to the host's VideoListener. onViewCreated first lifts
 * that button when the device has a navigation bar, then wires the click, then calls setupVideo.
 * setupVideo sets the video source and a prepared listener, and playback starts only once the
 * player reports that it is prepared.
 */
package app.demo

import android.annotation.TargetApi
import android.content.ContentResolver
import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.VideoView
import app.analytics.AnalyticsReporter
import app.analytics.AnalyticsScreen
import app.resources2.ViewIds
import app.ui.base.BaseFragment
import app.util.ActivityUtils
import com.mimero.iqbudsapp.R

class DemoVideoFragment : BaseFragment() {

    interface VideoListener {
        fun onVideoContinue()
    }

    companion object {
        fun newInstance() = DemoVideoFragment()

        // Constants
        private val videoUri: Uri by lazy {
            Uri.parse("${ContentResolver.SCHEME_ANDROID_RESOURCE}://com.mimero.iqbudsapp/${R.raw.introvideo_nh_v4_balanced_1080}")
        }
    }

    private var listener: VideoListener? = null

    override fun getLayoutResId() = R.layout.fragment_demo_video

    override fun onAttach(context: Context) {
        super.onAttach(context)
        (context as? VideoListener)?.let { listener = it }
    }

    override fun onResume() {
        super.onResume()

        AnalyticsReporter.logScreenViewEnum(activity,
            this,
            AnalyticsScreen.DEMO_VIDEO)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val shouldMove = ActivityUtils.hasNavigationBar(resources)
        if (shouldMove) {
            val offset = resources.getDimensionPixelSize(R.dimen.navigation_bar_move_offset)
            this.view?.findViewById<Button>(ViewIds.C)?.apply {
                // A negative translation moves the button up by navigation_bar_move_offset pixels;
                // for example, an offset of 48 gives -48f.
                translationY = -offset.toFloat()
            }
        }

        this.view?.findViewById<Button>(ViewIds.C)
            ?.setOnClickListener { notifyVideoClicked(it) }

        setupVideo()
    }

    @TargetApi(Build.VERSION_CODES.O)
    private fun setupVideo() {
        // setAudioFocusRequest exists only from API 26, so older devices skip this call and keep
        // the VideoView's default focus handling.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            view?.findViewById<VideoView>(ViewIds.D)?.apply {
                setAudioFocusRequest(AudioManager.AUDIOFOCUS_NONE)
            }
        }

        view?.findViewById<VideoView>(ViewIds.D)
            ?.setVideoURI(videoUri)

        view?.findViewById<VideoView>(ViewIds.D)
            ?.setOnPreparedListener { onVideoPrepared(it) }
    }

    private fun notifyVideoClicked(view: View) {
        listener?.onVideoContinue()
    }

    private fun onVideoPrepared(mp: MediaPlayer?) {
        // Looping is set on the prepared player before start, so the video repeats without any
        // further call.
        mp?.isLooping = true
        view?.findViewById<VideoView>(ViewIds.D)!!.apply {
            start()
        }
    }
}
