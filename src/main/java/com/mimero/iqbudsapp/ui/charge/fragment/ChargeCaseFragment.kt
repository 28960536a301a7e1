/*
 * Shows the same kind of two-second looping frame slideshow as the buds screen, fills fixed
 * charging-time texts, and offers a button that asks a listener to navigate to the legal screen.
 * onAttach takes the listener from the host context, the parent fragment or the grandparent
 * fragment, and onDetach clears it. If no listener has been found by the time onActivityCreated
 * runs, the button is hidden. The slideshow runs only between onResume and onPause, driven by a
 * runnable posted on the image view.
 */
package com.mimero.iqbudsapp.ui.charge.fragment

import app.analytics.AnalyticsScreen
import app.analytics.AnalyticsTracker
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import legal.LegalNavigator as ChargeCaseCallback
import com.mimero.iqbudsapp.R
import app.ui.extensions.setToolbarTitle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import viewmodel.ChargeCaseViewModel

class ChargeCaseFragment(
    private val viewModelFactory: ViewModelProvider.Factory,
    private val analytics: AnalyticsTracker
) :
    Fragment(R.layout.fragment_charge) {

    private val titleTextView get() = requireView().findViewById<TextView>(R.id.titleTextView)
    private val imageView get() = requireView().findViewById<ImageView>(R.id.imageView)
    private val textTextView get() = requireView().findViewById<TextView>(R.id.textTextView)
    private val subTextView get() = requireView().findViewById<TextView>(R.id.subTextView)
    private val timeTextView get() = requireView().findViewById<TextView>(R.id.timeTextView)
    private val statusTextView get() = requireView().findViewById<TextView>(R.id.statusTextView)
    private val buttonView get() = requireView().findViewById<Button>(R.id.buttonView)

    private lateinit var viewModel: ChargeCaseViewModel

    private var currentIndex = 0

    /**
     * Set in onAttach and cleared in onDetach, so it is non-null only while attached to a host
     * that implements ChargeCaseCallback.
     */
    private var listener: ChargeCaseCallback? = null

    private val frameRunnable = Runnable { showNextFrame() }

    /**
     * Shows the current frame, moves the index on with wraparound to 0 and posts itself again
     * after 2000 ms. An empty frame list stops the loop.
     */
    private fun showNextFrame() {
        val frames = viewModel.getFrames()
        if (frames.isNotEmpty()) {
        val frame = frames[currentIndex]

            imageView?.setImageResource(frame.imageRes)
            textTextView?.text = frame.text

        currentIndex += 1
        if (currentIndex == frames.size) {
            currentIndex = 0
        }

        imageView?.postDelayed(frameRunnable, 2000L)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        viewModel = ViewModelProvider(this, viewModelFactory)[ChargeCaseViewModel::class.java]

        // The shared charge layout is reused, so its texts are overwritten here and the unused sub
        // text is removed from the layout.
        titleTextView?.text = getString(R.string.charge_lights_case_charging_time_title)
        subTextView?.visibility = View.GONE
        timeTextView?.text = getString(R.string.charge_lights_case_charging_time)
        statusTextView?.text = getString(R.string.charge_lights_case_message)

        if (listener == null) {
            // INVISIBLE hides the button but keeps its layout space.
            buttonView?.visibility = View.INVISIBLE
        }

        buttonView?.setOnClickListener {
            // The safe call makes a click do nothing if the listener was cleared after the screen
            // was set up.
            listener?.navigateToLegal()
        }

        setToolbarTitle(R.string.charge_lights_title)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Checked in order (context, parent fragment, then the parent's parent), and the first one
        // that implements ChargeCaseCallback is used; if none does, the listener stays null.
        listener = when {
            requireContext() is ChargeCaseCallback -> {
                requireContext() as ChargeCaseCallback
            }
            parentFragment != null && parentFragment is ChargeCaseCallback -> {
                parentFragment as ChargeCaseCallback
            }
            parentFragment != null && parentFragment!!.parentFragment != null && parentFragment!!.parentFragment is ChargeCaseCallback -> {
                parentFragment!!.parentFragment as ChargeCaseCallback
            }
            else -> {
                null
            }
        }
    }

    override fun onDetach() {
        // Cleared so a detached fragment keeps no reference to its former host and later clicks do
        // nothing.
        listener = null
        super.onDetach()
    }

    override fun onPause() {
        imageView?.removeCallbacks(frameRunnable)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Reset so every resume starts the slideshow from the first frame.
        currentIndex = 0
        showNextFrame()
        analytics.logScreenEnum(requireActivity(), this, AnalyticsScreen.FTS_CHARGE_CASE)
    }
}
