/*
 * Shows the error screen for an update that ended in a reconnect timeout and offers one way out.
 * The retry button logs an event, starts a buds scan through OtaScanViewModel and pops back to
 * teldeVikFragment. Back presses are swallowed, so the retry button is the only exit.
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

class OtaReconnectTimeoutErrorFragment(
    private val viewModelFactory: ViewModelProvider.Factory,
    private val analytics: AnalyticsTracker
) : Fragment(R.layout.fragment_ota_reconnect_timeout_error) {

    /**
     * Set in onActivityCreated before the retry button is wired, so navigateToTeldeVik can use it.
     */
    private lateinit var viewModel: OtaScanViewModel

    /**
     * Enabled and empty. Registered against viewLifecycleOwner, it consumes back presses only
     * while this screen's view exists.
     */
    private val backPressCallback = BackPressCallback()

    private fun navigateToTeldeVik() {
        // The scan is started before popping so the buds list can repopulate when teldeVikFragment
        // shows again.
        viewModel.startScan()
        // Keeps teldeVikFragment and removes every update screen above it.
        findNavController().popBackStack(R.id.teldeVikFragment, false)
    }

    private fun onRetryClick(view: View) {
        // Logged before navigateToTeldeVik removes this screen from the stack.
        analytics.logEvent(AnalyticsEvent.IQ_BUDS_OTA_ERROR_CLICK)
        navigateToTeldeVik()
    }

    /**
     * Libs
     */

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProvider(this, viewModelFactory)
            .get(OtaScanViewModel::class.java)

        view?.findViewById<Button>(ViewIds.otaErrorButton)?.setOnClickListener { onRetryClick(it) }
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backPressCallback)
        setToolbarTitle(this, R.string.iq_stream_buds_firmware_update_title)
    }

    override fun onResume() {
        super.onResume()
        // Logged on every resume, not only the first.
        analytics.logScreenEnum(requireActivity(), this, AnalyticsScreen.IQ_BUDS_OTA_ERROR)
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
