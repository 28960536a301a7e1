/*
 * Second step of the update flow: asks the user to plug in the case, plays an instruction video,
 * and moves to the place-buds step when next is pressed. The video starts as soon as it is
 * prepared, and once it completes a replay button appears. Tapping that button hides it and starts
 * the video again. Back navigates up through a callback tied to the view lifecycle, and each
 * resume logs the charge-case screen.
 */
package com.mimero.iqbudsapp.ui.ota.fragment

import android.media.MediaPlayer
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import app.analytics.AnalyticsScreen
import app.analytics.AnalyticsTracker
import app.factory.ConfigViewModel
import app.ota.ui.PlugInCaseDirections
import app.resources2.ViewIds
import app.ui.extensions.navigateTo
import app.ui.extensions.setToolbarTitle
import com.mimero.iqbudsapp.R
import com.yqritc.scalablevideoview.ScalableVideoView

class OtaPlugInCaseFragment(
        private val viewModelFactory: ViewModelProvider.Factory,
        private val analytics: AnalyticsTracker
) : Fragment(R.layout.fragment_ota_plug_in_case) {

    /**
     * Enabled from creation, so it takes back presses from the dispatcher while the view exists
     * and only navigates up one destination.
     */
    private val backCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            findNavController().navigateUp()
        }
    }

    private fun onVideoPrepared(player: MediaPlayer) {
        view?.findViewById<ScalableVideoView>(ViewIds.otaPlugInCaseVideo)?.start()
    }

    private fun onVideoCompleted(player: MediaPlayer) {
        view?.findViewById<ImageView>(ViewIds.otaPlugInCaseReplayButton)?.apply {
            visibility = View.VISIBLE
        }
    }

    /**
     * The parameter shadows the fragment's view property, hence the explicit this.view to reach
     * the fragment's root.
     */
    private fun onReplayClicked(view: View) {
        this.view?.findViewById<ImageView>(ViewIds.otaPlugInCaseReplayButton)?.apply {
            visibility = View.GONE
        }
        this.view?.findViewById<ScalableVideoView>(ViewIds.otaPlugInCaseVideo)?.start()
    }

    /**
     * This step starts nothing itself; the update begins only when the place-buds screen's
     * activity-created callback runs.
     */
    private fun onNextClicked(view: View) {
        navigateTo(PlugInCaseDirections.toOtaPlaceBudsFragment())
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val configViewModel = ViewModelProvider(this, viewModelFactory).get(ConfigViewModel::class.java)
        // The raw resource must be set before prepare, whose callback starts playback.
        view?.findViewById<ScalableVideoView>(ViewIds.otaPlugInCaseVideo)?.setRawData(R.raw.ota_plug_in_case)
        view?.findViewById<ScalableVideoView>(ViewIds.otaPlugInCaseVideo)?.prepare { onVideoPrepared(it) }
        view?.findViewById<ScalableVideoView>(ViewIds.otaPlugInCaseVideo)?.setOnCompletionListener { onVideoCompleted(it) }
        view?.findViewById<ImageView>(ViewIds.otaPlugInCaseReplayButton)?.setOnClickListener { onReplayClicked(it) }
        view?.findViewById<Button>(ViewIds.otaPlugInCaseNextButton)?.setOnClickListener { onNextClicked(it) }
        setToolbarTitle(R.string.iq_stream_buds_firmware_update_title)
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backCallback)
    }

    override fun onResume() {
        super.onResume()
        analytics.logScreenEnum(requireActivity(), this, AnalyticsScreen.IQ_BUDS_OTA_CHARGE_CASE)
    }
}
