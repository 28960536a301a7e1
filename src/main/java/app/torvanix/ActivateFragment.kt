/*
 * Plays an intro video and shows an activate button that follows the buds connection. Observers on
 * budsManager's isConnected and deviceType drive the button and an automatic close. They are tied
 * to the view lifecycle. The video starts once prepared, and when it ends a replay image appears;
 * tapping that image hides it and plays the video again. Tapping activate turns on the noise alert
 * in the hosting MainActivity.
 */
package app.torvanix

import android.media.MediaPlayer
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.fragment.app.Fragment
import app.di.component.Titled
import app.nav.HiddenNavFragment
import app.nav.TeldeVikHost
import app.resources2.ViewIds
import com.mimero.iqbudsapp.R
import com.mimero.iqbudsapp.communication.DeviceSettingsController
import com.mimero.iqbudsapp.main.MainActivity
import com.mimero.iqbudsapp.model.settings.BudsType
import com.yqritc.scalablevideoview.ScalableVideoView
import javax.inject.Inject

class ActivateFragment :
    Fragment(R.layout.fragment_self_fit_activate),
    TeldeVikHost, HiddenNavFragment, TorvaNixScreen, Titled {

    /**
     * Must be injected before onViewCreated reads it, or the lateinit access throws.
     */
    @Inject
    lateinit var budsManager: DeviceSettingsController

    /**
     * Becomes true on the first connection report, which always hides the button.
     */
    private var introShown = false

    companion object {
        fun newInstance() =
            ActivateFragment()
    }

    private fun onImageClicked(button: View) {
        view?.findViewById<ImageView>(ViewIds.replayImage)?.setVisibility(View.GONE)
        view?.findViewById<ScalableVideoView>(ViewIds.activateVideoView)?.start()
    }

    private fun onActivateClicked(button: View) {
        (requireActivity() as? MainActivity)?.setNoiseAlertEnabled(true)
    }

    /**
     * Trace: a first report of true hides the button and sets introShown, and a later true shows
     * it. Any false hides it.
     */
    private fun onConnectionChanged(isConnected: Boolean) {
        requireView().findViewById<Button>(ViewIds.activateButton).setVisibility(
            if (isConnected && introShown)
                View.VISIBLE
            else {
                introShown = true
                View.INVISIBLE
            })
    }

    /**
     * Only CLASSIC closes the screen, posted 500 ms later on the view; any other type or null does
     * nothing.
     */
    private fun onDeviceTypeChanged(view: View, budsModel: BudsType?) {
        if (budsModel == BudsType.CLASSIC) {
            view.postDelayed({ openMainAfterDelay() }, 500L)
        }
    }

    private fun openMainAfterDelay() {
        (activity as? MainActivity)?.closeTorvaNix()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observers use viewLifecycleOwner, so they stop with the view and are added again each
        // time the view is created.
        budsManager.isConnected.observe(viewLifecycleOwner) { onConnectionChanged(it) }
        budsManager.deviceType.observe(viewLifecycleOwner) { onDeviceTypeChanged(view, it) }

        requireView().findViewById<ScalableVideoView>(ViewIds.activateVideoView)?.setRawData(R.raw.activate_video)
        // Playback starts in the prepare callback because the player must be ready first.
        requireView().findViewById<ScalableVideoView>(ViewIds.activateVideoView)?.prepare { onVideoPrepared(it) }
        requireView().findViewById<ScalableVideoView>(ViewIds.activateVideoView)?.setOnCompletionListener { onVideoCompleted(it) }
        requireView().findViewById<ImageView>(ViewIds.replayImage)?.setOnClickListener { onImageClicked(it) }
        requireView().findViewById<Button>(ViewIds.activateButton).setOnClickListener { onActivateClicked(it) }

    }

    private fun onVideoCompleted(mp: MediaPlayer?) {
        view?.findViewById<ImageView>(ViewIds.replayImage)?.setVisibility(View.VISIBLE)
    }

    private fun onVideoPrepared(mp: MediaPlayer?) {
        view?.findViewById<ScalableVideoView>(ViewIds.activateVideoView)?.start()
    }
}
