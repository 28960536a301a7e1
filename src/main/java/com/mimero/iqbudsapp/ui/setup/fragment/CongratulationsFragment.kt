/*
 * Final setup screen. A raw video is prepared while hidden, then shown and started once ready.
 * 1500 ms later the title, message and Continue button are made visible and animated to full
 * opacity. The delayElapsed flag lets onResume show that content again once the delay has passed.
 * Continue calls openMainActivity on the listener found in onAttach, which also asks the host for
 * an edge-to-edge layout.
 */
package com.mimero.iqbudsapp.ui.setup.fragment

import app.analytics.AnalyticsScreen
import app.analytics.AnalyticsTracker
import android.content.Context
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.mimero.iqbudsapp.R
import com.yqritc.scalablevideoview.ScalableVideoView
import app.ui.extensions.addBackCallback
import app.ui.extensions.dp
import setupflow.SetupNavigationListener
import app.util.ActivityUtils
import app.resources2.ViewIds

class CongratulationsFragment(
    private val analytics: AnalyticsTracker
) : Fragment(R.layout.fragment_setup_congratulations) {

    companion object {
        private const val VIDEO_FINAL_FRAME_TIME = 1500L
    }

    private var listener: SetupNavigationListener? = null

    /**
     * Set only by onDelayElapsed, and stays false until the delay after preparation finishes.
     */
    private var delayElapsed = false

    private fun onVideoPrepared(mp: MediaPlayer) {
        view?.findViewById<ScalableVideoView>(ViewIds.congratulationsVideo)?.apply {
            visibility = View.VISIBLE
            start()
        }

        // Posted on the main looper so showContent runs on the UI thread. If the view is gone by
        // then, the null-safe lookups make it a no-op.
        Handler(Looper.getMainLooper()).postDelayed({ onDelayElapsed() }, VIDEO_FINAL_FRAME_TIME)
    }

    private fun onDelayElapsed() {
        delayElapsed = true
        showContent()
    }

    private fun onContinueClicked(view: View) {
        listener?.openMainActivity()
    }

    private fun showContent() {
        view?.findViewById<TextView>(ViewIds.congratulationsTitleText)?.apply {
            visibility = View.VISIBLE
            animate()?.alpha(1F)?.setDuration(300)?.start()
        }

        view?.findViewById<TextView>(ViewIds.congratulationsMessageText)?.apply {
            visibility = View.VISIBLE
            animate()?.alpha(1F)?.setDuration(300)?.start()
        }

        view?.findViewById<Button>(ViewIds.congratulationsContinueButton)?.apply {
            visibility = View.VISIBLE
            animate()?.alpha(1F)?.setDuration(300)?.start()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Kept GONE until prepared, so no blank video area is shown.
        view?.findViewById<ScalableVideoView>(ViewIds.congratulationsVideo)?.apply {
            visibility = View.GONE
            setRawData(R.raw.congratulations)
        }

        view?.let {
            it.findViewById<ScalableVideoView>(ViewIds.congratulationsVideo)?.prepare { mp ->
                onVideoPrepared(mp)
            }

            it.findViewById<Button>(ViewIds.congratulationsContinueButton)?.setOnClickListener(::onContinueClicked)
        }

        when {
            ActivityUtils.hasNavigationBar(resources) -> {
                val navBarOffset = resources.getDimensionPixelSize(R.dimen.navigation_bar_move_offset)
                // Lifts Continue above the navigation bar. For example, with an offset of 100 and
                // 16.dp returning 32, translationY becomes -132.
                view?.findViewById<Button>(ViewIds.congratulationsContinueButton)?.translationY = -(navBarOffset + 16.dp)
            }
            else -> { }
        }

        addBackCallback()
    }

    /**
     * onAttach runs before the view is created, so enableEdgeToEdge is requested before the layout
     * appears.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Look for the listener on the host context, then on the parent and grandparent fragments
        listener = requireContext() as? SetupNavigationListener
            ?: parentFragment as? SetupNavigationListener
            ?: parentFragment?.parentFragment as? SetupNavigationListener

        listener?.enableEdgeToEdge()
    }

    /**
     * Cleared so the fragment keeps no reference to the host after detaching.
     */
    override fun onDetach() {
        listener = null
        super.onDetach()
    }

    override fun onResume() {
        super.onResume()
        if(delayElapsed) {
            showContent()
        }

        analytics.logScreenEnum(requireActivity(), this, AnalyticsScreen.FTS_CONGRATULATIONS)
    }
}
