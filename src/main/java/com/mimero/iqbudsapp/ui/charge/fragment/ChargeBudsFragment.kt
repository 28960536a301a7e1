/*
 * Shows a looping slideshow of the view model's frames that advances every two seconds, and its
 * button opens the charge-case screen. The loop works by having a runnable post itself again on
 * the image view after each frame. onResume restarts it from the first frame and onPause removes
 * the pending runnable, so it runs only while the fragment is resumed. The view model is created
 * in onActivityCreated, which must run before onResume calls showNextFrame.
 */
package com.mimero.iqbudsapp.ui.charge.fragment

import app.analytics.AnalyticsScreen
import app.analytics.AnalyticsTracker
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation
import androidx.navigation.fragment.navArgs
import com.mimero.iqbudsapp.R
import directions.ChargeBudsFragmentArgs
import directions.ChargeBudsFragmentDirections
import app.ui.extensions.addBackCallback
import app.ui.extensions.setToolbarTitle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import viewmodel.ChargeBudsViewModel

class ChargeBudsFragment(
    private val viewModelFactory: ViewModelProvider.Factory,
    private val analytics: AnalyticsTracker
) :
    Fragment(R.layout.fragment_charge) {

    /**
     * Each access looks the view up again through requireView, which throws if the fragment
     * currently has no view.
     */
    private val imageView get() = requireView().findViewById<ImageView>(R.id.imageView)
    private val textTextView get() = requireView().findViewById<TextView>(R.id.textTextView)
    private val buttonView get() = requireView().findViewById<Button>(R.id.buttonView)

    val args: ChargeBudsFragmentArgs by navArgs()

    private lateinit var viewModel: ChargeBudsViewModel

    private var currentIndex = 0

    private val frameRunnable = Runnable { showNextFrame() }

    /**
     * Shows the frame at currentIndex, moves the index on with wraparound and schedules itself
     * again; with three frames the index cycles 0, 1, 2, 0. An empty frame list draws nothing and
     * ends the loop.
     */
    private fun showNextFrame() {
        val frames = viewModel.getFrames()
        if (frames.isNotEmpty()) {
        val frame = frames[currentIndex]

            imageView?.setImageResource(frame.imageRes)
            textTextView?.text = frame.text
            // The text view is shown disabled only while the first frame is on screen.
            textTextView?.isEnabled = currentIndex != 0

        currentIndex += 1
        if (currentIndex == frames.size) {
            currentIndex = 0
        }

            imageView?.postDelayed(frameRunnable, 2000L)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        viewModel = ViewModelProvider(this, viewModelFactory)[ChargeBudsViewModel::class.java]

        // The back callback is added only when the screen was opened from setup.
        if (args.fromSetup) {
            addBackCallback()
        }

        val directions = ChargeBudsFragmentDirections.actionChargeBudsFragmentToChargeCaseFragment()
        buttonView?.setOnClickListener(Navigation.createNavigateOnClickListener(directions))

        setToolbarTitle(R.string.charge_lights_title)
    }

    override fun onPause() {
        // Dropping the pending runnable stops the loop, so no further frames are posted while the
        // fragment is paused.
        imageView?.removeCallbacks(frameRunnable)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Reset so every resume starts the slideshow from the first frame.
        currentIndex = 0
        showNextFrame()
        analytics.logScreenEnum(requireActivity(), this, AnalyticsScreen.FTS_IQBUDS_CHARGE)
    }
}
