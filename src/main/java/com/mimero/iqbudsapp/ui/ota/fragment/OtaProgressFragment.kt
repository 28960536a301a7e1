/*
 * Shows the progress of a buds firmware update and leaves for a success, error or
 * reconnect-timeout screen when it ends. onActivityCreated gets the view model, observes its
 * progress and result streams and resets the widgets. A progress value moves the bar and the
 * percent text. A result either reveals the Next button or navigates to an error screen. The
 * toolbar cancel item opens a confirmation dialog whose positive answer reaches onResult and then
 * cancelUpdate, and reaching 99 stops all further cancelling.
 */
package com.mimero.iqbudsapp.ui.ota.fragment

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsScreen
import app.analytics.AnalyticsTracker
import app.factory.OtaProgressViewModel
import app.ota.ui.ProgressDirections
import app.resources2.ViewIds
import app.ui.extensions.navigateTo
import app.ui.extensions.setToolbarTitle
import com.mimero.iqbudsapp.R
import com.mimero.iqbudsapp.base.InjectingNavHostFragment
import com.mimero.iqbudsapp.communication.OtaUpdater
import com.mimero.iqbudsapp.ui.common.fragment.AlertDialogFragment

class OtaProgressFragment(
    private val viewModelFactory: ViewModelProvider.Factory,
    private val analytics: AnalyticsTracker
) : Fragment(R.layout.fragment_ota_progress), AlertDialogFragment.AlertDialogCallback {

    /**
     * Set in onActivityCreated, which must run before any handler that reads it.
     */
    private lateinit var viewModel: OtaProgressViewModel

    /**
     * Enabled and empty, so once registered in onActivityCreated it consumes back presses and the
     * back button cannot leave this screen.
     */
    private val backPressCallback = BackPressCallback()
    /**
     * Starts true and turns false only at progress 99. Nothing sets it back, so from then on
     * cancelUpdate does nothing and no cancel item is inflated.
     */
    private var cancelable = true

    private fun cancelUpdate() {
        // A cancel confirmed after progress reached 99 is ignored, and the flow carries on to its
        // result screen.
        if (cancelable) {
            analytics.logEvent(AnalyticsEvent.IQ_BUDS_OTA_CANCEL_CLICK)
            viewModel.cancelAndRescan()
            // Returns to teldeVikFragment and keeps it (inclusive = false), dropping every update
            // screen above it.
            findNavController().popBackStack(R.id.teldeVikFragment, false)
        }
    }

    private fun onProgressChanged(progress: Int) {
        // Only the exact value 99 clears cancelable. onCreateOptionsMenu separately hides the item
        // once the bar reads 99 or more.
        if (progress == 99) {
            cancelable = false
            // Rebuilds the toolbar menu so onCreateOptionsMenu runs again and leaves the cancel
            // item out.
            requireActivity().invalidateOptionsMenu()
        }
        setProgress(progress)
    }

    private fun onUpdateFinished(isSuccess: Boolean) {
        when {
            isSuccess -> {
                // Sets the bar to 100 whatever the last reported progress was, then rebuilds the
                // menu without a cancel item.
                setProgress(100)
                requireActivity().invalidateOptionsMenu()
                view?.findViewById<TextView>(ViewIds.otaProgressStatusText)?.text =
                    getString(R.string.ota_progress_success)
                view?.findViewById<TextView>(ViewIds.otaProgressNoteText)?.visibility =
                    View.INVISIBLE
                view?.findViewById<TextView>(ViewIds.otaProgressInfoText)?.visibility =
                    View.INVISIBLE
                view?.findViewById<Button>(ViewIds.otaProgressNextButton)?.visibility = View.VISIBLE
            }
            else -> {
                // Stops observing the result before navigating, so a later value from
                // successLiveData cannot start a second navigation from here.
                viewModel.successLiveData.removeObservers(viewLifecycleOwner)
                val status = OtaUpdater.OtaStatus.RECONNECT_TIMEOUT.status
                // Only a mapped status equal to RECONNECT_TIMEOUT's status leads to the
                // reconnect-timeout screen. Any other code goes to the general error screen.
                val statusCode = viewModel.readMappedStatus()

                val directions = when (statusCode) {
                    status -> ProgressDirections.toOtaReconnectTimeoutErrorFragment()
                    else -> ProgressDirections.toOtaErrorFragment()
                }
                navigateTo(this, directions)
            }
        }
    }

    /**
     * Reached only through the Next button, which is visible only after a successful result.
     */
    private fun onNextClick(view: View) {
        val destination = ProgressDirections.toOtaSuccessFragment()
        navigateTo(this, destination)
    }

    /**
     * Writes the number followed by the completed text to the percent label, so 42 shows as "42"
     * plus that text. On API 24 and up it uses the ProgressBar overload that can animate; older
     * versions set the value directly, without animation.
     */
    private fun setProgress(progress: Int, animate: Boolean = true) {
        val completedString = getString(R.string.iq_stream_firmware_updating_completed)
        view?.findViewById<TextView>(ViewIds.otaProgressPercentText)?.text =
            String.format("%d%s", progress, completedString)
        when {
            Build.VERSION.SDK_INT >= 24 -> {
                view?.findViewById<ProgressBar>(ViewIds.otaProgressBar)
                    ?.setProgress(progress, animate)
            }
            else -> view?.findViewById<ProgressBar>(ViewIds.otaProgressBar)
                ?.progress = progress
        }
    }

    private fun showCancelDialog() {
        val directions = ProgressDirections.toOtaCancelAlertDialog()
        navigateTo(this, directions)
    }

    /**
     * Libs
     */

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProvider(this, viewModelFactory)
            .get(OtaProgressViewModel::class.java)

        viewModel.progressLiveData.observe(viewLifecycleOwner) {
            onProgressChanged(it)
        }

        viewModel.successLiveData.observe(viewLifecycleOwner) {
            onUpdateFinished(it)
        }

        // Puts the screen in its in-progress state: bar at 0 with no animation, updating status,
        // Next hidden, and the note and info texts shown.
        setProgress(0, false)
        view?.findViewById<TextView>(ViewIds.otaProgressStatusText)?.text =
            getString(R.string.ota_progress_updating)
        view?.findViewById<Button>(ViewIds.otaProgressNextButton)?.visibility = View.INVISIBLE
        view?.findViewById<TextView>(ViewIds.otaProgressNoteText)?.visibility =
            View.VISIBLE
        view?.findViewById<TextView>(ViewIds.otaProgressInfoText)?.visibility =
            View.VISIBLE
        view?.findViewById<Button>(ViewIds.otaProgressNextButton)?.setOnClickListener {
            onNextClick(it)
        }

        setHasOptionsMenu(true)
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backPressCallback)
        setToolbarTitle(this, R.string.iq_stream_buds_firmware_update_title)
    }

    /**
     * Registers this fragment as listener of the enclosing InjectingNavHostFragment when that is
     * the parent. onDetach clears it so the host keeps no reference after detach.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        (parentFragment as? InjectingNavHostFragment)?.listener = this
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Checks the bar itself as well as cancelable, so any rebuild at 99 or at 100 after
        // success shows no cancel item.
        val progress = view?.findViewById<ProgressBar>(ViewIds.otaProgressBar)!!.progress
        if (progress >= 99) return
        else if (cancelable) {
            inflater.inflate(R.menu.menu_toolbar_upgrade, menu)
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onDetach() {
        (parentFragment as? InjectingNavHostFragment)?.listener = null
        super.onDetach()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The cancel item only opens the confirmation dialog; the update stops only if the dialog
        // is confirmed.
        if (item.itemId == R.id.menuToolbarCancel) showCancelDialog()
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        analytics.logScreenEnum(
            requireActivity(),
            this,
            AnalyticsScreen.IQ_BUDS_OTA_PROGRESS
        )
    }

    override fun onResult(buttonType: AlertDialogFragment.AlertDialogButton) {
        // Only the positive button cancels. Any other answer leaves the update running.
        if (buttonType == AlertDialogFragment.AlertDialogButton.POSITIVE) {
            cancelUpdate()
        }
    }

    /**
     * Companions
     */
    companion object {
    }

    /**
     * Classes
     */
    private class BackPressCallback : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // no-op
        }
    }
}
