package com.mimero.iqbudsapp.ui.ota.fragment

import android.media.MediaPlayer
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import app.analytics.AnalyticsScreen
import app.analytics.AnalyticsTracker
import app.factory.OtaUpdateViewModel
import logging.Logger
import app.ota.ui.PlaceBudsDirections
import app.resources2.ViewIds
import app.ui.extensions.navigateTo
import app.ui.extensions.setAnimatedVectorDrawable
import app.ui.extensions.setToolbarTitle
import com.mimero.iqbudsapp.R
import com.mimero.iqbudsapp.communication.OtaUpdater
import com.yqritc.scalablevideoview.ScalableVideoView

/**
 * Starts the update and routes to progress or to one of three error screens depending on the
 * result.
 */
class OtaPlaceBudsFragment(
        private val viewModelFactory: ViewModelProvider.Factory,
        private val analytics: AnalyticsTracker
) : Fragment(R.layout.fragment_ota_place_buds) {

    private val backCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // Leaving this step cancels the update in progress and rescans before going up.
            viewModel.cancelAndRescan()
            findNavController().navigateUp()
        }
    }

    private lateinit var viewModel: OtaUpdateViewModel

    private fun onVideoPrepared(player: MediaPlayer) {
        view?.findViewById<ScalableVideoView>(ViewIds.otaPlaceBudsVideo)?.start()
    }

    private fun onVideoCompleted(player: MediaPlayer) {
        view?.findViewById<ImageView>(ViewIds.otaPlaceBudsReplayButton)?.apply {
            visibility = View.VISIBLE
        }
    }

    private fun onReplayClicked(view: View) {
        this.view?.findViewById<ImageView>(ViewIds.otaPlaceBudsReplayButton)?.apply {
            visibility = View.GONE
        }
        this.view?.findViewById<ScalableVideoView>(ViewIds.otaPlaceBudsVideo)?.start()
    }

    private fun onConnectingChanged(connecting: Boolean?) {
        // Moves on when the success value is null or true; it stays here only once the update has
        // already failed.
        if (viewModel.updateSuccess.value != false) {
            navigateTo(PlaceBudsDirections.toOtaProgressFragment())
        }
    }

    private fun onSuccessChanged(success: Boolean?) {
        Logger.log("Success changed to $success")
        // isAdded guards against navigating from a fragment that is detached.
        if (success == false && isAdded) {
            // Observers are removed first so a repeated false cannot navigate twice.
            viewModel.updateSuccess.removeObservers(viewLifecycleOwner)
            val fragment = when {
                // Reconnect timeout is checked before NFMI offline; any other status goes to the
                // generic error screen.
                viewModel.readMappedStatus() == OtaUpdater.OtaStatus.RECONNECT_TIMEOUT.status -> {
                    PlaceBudsDirections.toOtaReconnectTimeoutErrorFragment()
                }
                viewModel.readMappedStatus() == OtaUpdater.OtaStatus.NFMI_OFFLINE.status -> {
                    PlaceBudsDirections.toOtaNfmiErrorFragment()
                }
                else -> {
                    PlaceBudsDirections.toOtaErrorFragment()
                }
            }
            navigateTo(fragment)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProvider(this, viewModelFactory).get(OtaUpdateViewModel::class.java)
        // The update starts as soon as the activity is created, before any observer is attached.
        viewModel.beginUpdate()
        view?.findViewById<ImageView>(ViewIds.otaPlaceBudsConnectingImage)?.setAnimatedVectorDrawable(R.drawable.animated_ota_connecting)
        view?.findViewById<ScalableVideoView>(ViewIds.otaPlaceBudsVideo)?.setRawData(R.raw.ota_place_buds)
        // Playback starts only once the player is prepared, since starting earlier has nothing to
        // play.
        view?.findViewById<ScalableVideoView>(ViewIds.otaPlaceBudsVideo)?.d { onVideoPrepared(it) }
        view?.findViewById<ScalableVideoView>(ViewIds.otaPlaceBudsVideo)?.setOnCompletionListener { onVideoCompleted(it) }
        view?.findViewById<ImageView>(ViewIds.otaPlaceBudsReplayButton)?.setOnClickListener { onReplayClicked(it) }
        // Both observers use the view lifecycle, so they stop with the view and are not duplicated
        // when it is rebuilt.
        viewModel.startedLiveData.observe(viewLifecycleOwner) { onConnectingChanged(it) }
        viewModel.updateSuccess.observe(viewLifecycleOwner) { onSuccessChanged(it) }
        setToolbarTitle(R.string.iq_stream_buds_firmware_update_title)
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backCallback)
    }

    override fun onResume() {
        super.onResume()
        analytics.logScreenEnum(requireActivity(), this, AnalyticsScreen.IQ_BUDS_OTA_CHARGE_CASE)
    }
}
