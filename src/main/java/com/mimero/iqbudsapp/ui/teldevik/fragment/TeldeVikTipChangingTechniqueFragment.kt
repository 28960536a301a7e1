/*
 * Plays a looping video showing how to change the ear tips, choosing the video by device type, and
 * logs the screen on each resume. onActivityCreated gets the view model, disables audio focus
 * where supported, sets the video URI and registers a prepared listener; playback only starts in
 * that listener.
 */
package com.mimero.iqbudsapp.ui.teldevik.fragment

import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.widget.VideoView

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import app.analytics.AnalyticsReporter
import app.analytics.AnalyticsScreen
import app.teldevik.viewmodel.DeviceTypeViewModel
import app.resources2.ViewIds
import app.ui.extensions.setToolbarTitle

import com.mimero.iqbudsapp.R
import com.mimero.iqbudsapp.model.settings.BudsType

class TeldeVikTipChangingTechniqueFragment : Fragment {

    private lateinit var viewModel: DeviceTypeViewModel
    private val viewModelFactory: ViewModelProvider.Factory

    /**
     * Called once the media is prepared; looping is set on the player so the clip restarts by
     * itself, then the VideoView is started.
     */
    private fun onVideoPrepared(player: MediaPlayer?) {
        player?.isLooping = true
        view?.findViewById<VideoView>(ViewIds.tipChangingVideoView)?.run {
            start()
        }
    }

    constructor(viewModelFactory: ViewModelProvider.Factory) : super(R.layout.fragment_tip_changing_technique) {
        this.viewModelFactory = viewModelFactory
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        viewModel = ViewModelProvider(this, viewModelFactory).get(DeviceTypeViewModel::class.java)

        //Prevent video establishing audio focus
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // setAudioFocusRequest exists only from API 26, so older devices keep VideoView's
            // default focus handling.
            view?.findViewById<VideoView>(ViewIds.tipChangingVideoView)?.run { setAudioFocusRequest(AudioManager.AUDIOFOCUS_NONE) }
        }

        // MAX devices get the MAX video; every other type, including null, gets the default one.
        when(viewModel.deviceType) {
            BudsType.MAX ->  view?.findViewById<VideoView>(ViewIds.tipChangingVideoView)?.setVideoURI(MaxVideoUri)
            else ->  view?.findViewById<VideoView>(ViewIds.tipChangingVideoView)?.setVideoURI(DefaultVideoUri)
        }
        // Registered after the URI is set; start is left to onVideoPrepared rather than called
        // here.
        view?.findViewById<VideoView>(ViewIds.tipChangingVideoView)?.setOnPreparedListener { onVideoPrepared(it) }
        setToolbarTitle(R.string.my_buds_learn_option_tip_change)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning to this screen logs it again.
        AnalyticsReporter.logActivityScreen(activity, AnalyticsScreen.FTS_TIP_VIDEO)
    }

    companion object {
        /**
         * android.resource URIs are built from the package name and the raw resource id.
         */
        private val DefaultVideoUri = Uri.parse("android.resource://com.mimero.iqbudsapp/" + R.raw.video_changing_tip)
        private val MaxVideoUri = Uri.parse("android.resource://com.mimero.iqbudsapp/" + R.raw.video_changing_max_tip)
    }
}
