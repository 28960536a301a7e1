/*
 * Shows the success screen after a finished update. Its Done button logs an event, starts a buds
 * scan through OtaScanViewModel and pops back to teldeVikFragment. Back presses are consumed, so
 * Done is the only way to leave.
 */
package com.mimero.iqbudsapp.ui.ota.fragment

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsScreen
import app.analytics.AnalyticsTracker
import app.factory.OtaScanViewModel
import app.resources2.ViewIds
import app.ui.extensions.setToolbarTitle
import com.mimero.iqbudsapp.R

class OtaSuccessFragment(
    private val viewModelFactory: ViewModelProvider.Factory,
    private val analytics: AnalyticsTracker
) : Fragment(R.layout.fragment_ota_success) {

    /**
     * Set in onActivityCreated before the Done button is wired.
     */
    private lateinit var viewModel: OtaScanViewModel

    /**
     * Enabled and empty, so back presses do nothing while this screen's view exists.
     */
    private val backPressCallback = BackPressCallback()

    private fun navigateToTeldeVik() {
        analytics.logEvent(AnalyticsEvent.IQ_BUDS_OTA_SUCCESS_CLICK)
        // Started before the pop, as on the reconnect-timeout screen, so scanning is already
        // running when teldeVikFragment shows again.
        viewModel.startScan()
        // Pops to teldeVikFragment without removing it, clearing the whole update flow.
        findNavController().popBackStack(R.id.teldeVikFragment, false)
    }

    private fun onDoneClick(view: View) {
        navigateToTeldeVik()
    }

    /**
     * Libs
     */

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProvider(this, viewModelFactory)
            .get(OtaScanViewModel::class.java)

        // By onActivityCreated the fragment's view already exists, so this lookup finds the
        // button.
        view?.findViewById<Button>(ViewIds.otaSuccessButton)?.setOnClickListener { onDoneClick(it) }
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backPressCallback)
        setToolbarTitle(this, R.string.iq_stream_buds_firmware_update_title)
    }

    override fun onResume() {
        super.onResume()
        // Logged on each resume under the success screen enum.
        analytics.logScreenEnum(requireActivity(), this, AnalyticsScreen.IQ_BUDS_OTA_SUCCESS)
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
