/*
 * Shows the error screen for an offline NFMI link with a single close button, which logs the error
 * click and navigates up one destination. Back presses are swallowed by a callback, so close is
 * the only way out. Each resume logs the shared OTA error screen.
 */
package com.mimero.iqbudsapp.ui.ota.fragment

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsScreen
import app.analytics.AnalyticsTracker
import app.resources2.ViewIds
import app.ui.extensions.setToolbarTitle
import com.mimero.iqbudsapp.R

class OtaNfmiErrorFragment(
        private val analytics: AnalyticsTracker
) : Fragment(R.layout.fragment_ota_nfmi_error) {

    private val backCallback = OtaNfmiErrorBackCallback()

    private fun onCloseClicked(view: View) {
        analytics.logEvent(AnalyticsEvent.IQ_BUDS_OTA_ERROR_CLICK)
        findNavController().navigateUp()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        view?.findViewById<Button>(ViewIds.otaNfmiErrorButton)?.setOnClickListener { onCloseClicked(it) }
        // Bound to viewLifecycleOwner, so the callback is removed when the view is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backCallback)
        setToolbarTitle(R.string.iq_stream_buds_firmware_update_title)
    }

    override fun onResume() {
        super.onResume()
        analytics.logScreenEnum(requireActivity(), this, AnalyticsScreen.IQ_BUDS_OTA_ERROR)
    }
}
