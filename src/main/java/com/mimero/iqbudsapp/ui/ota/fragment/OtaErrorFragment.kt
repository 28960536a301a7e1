/*
 * Shows a failed update with its status code and offers one way out. The button logs a click,
 * restarts scanning and pops the back stack down to teldeVikFragment, keeping that destination.
 * The view model comes from the injected factory, and its mapped and actual statuses build the
 * error text. The system back button is disabled while the view exists, so the button is the only
 * exit.
 */
package com.mimero.iqbudsapp.ui.ota.fragment

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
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
import com.mimero.iqbudsapp.communication.OtaUpdater

class OtaErrorFragment(
        private val viewModelFactory: ViewModelProvider.Factory,
        private val analytics: AnalyticsTracker
) : Fragment(R.layout.fragment_ota_error) {

    private lateinit var viewModel: OtaScanViewModel
    private val backCallback = OtaErrorBackCallback()

    private fun returnToTeldeVik() {
        // Scanning restarts before the pop, so it is already under way when teldeVikFragment shows
        // again.
        viewModel.startScan()
        findNavController().popBackStack(R.id.teldeVikFragment, false)
    }

    private fun onDoneClicked(view: View) {
        analytics.logEvent(AnalyticsEvent.IQ_BUDS_OTA_ERROR_CLICK)
        returnToTeldeVik()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProvider(this, viewModelFactory).get(OtaScanViewModel::class.java)
        view?.findViewById<Button>(ViewIds.otaErrorButton)?.setOnClickListener { onDoneClicked(it) }
        // With no mapped status the text view keeps its layout text. The actual status is appended
        // only when the mapped status is the generic error status and the actual status is not
        // null. The line then reads as the ota_error string, a space, then "mapped (actual)".
        viewModel.readMappedStatus()?.apply {
            var errorCode = this.toString()
            val actualStatus = viewModel.readActualStatus()
            if (this == OtaUpdater.OtaStatus.STATUS_ERROR.status && actualStatus != null) {
                errorCode = "${errorCode} (${actualStatus})"
            }
            view?.findViewById<TextView>(ViewIds.otaErrorText)?.apply {
                text = String.format("%s %s", getString(R.string.ota_error), errorCode)
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backCallback)
        setToolbarTitle(R.string.iq_stream_buds_firmware_update_title)
    }

    override fun onResume() {
        super.onResume()
        analytics.logScreenEnum(requireActivity(), this, AnalyticsScreen.IQ_BUDS_OTA_ERROR)
    }
}
