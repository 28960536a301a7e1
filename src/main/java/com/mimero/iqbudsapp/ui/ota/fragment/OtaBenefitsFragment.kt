/*
 * Shows the first screen of the firmware update flow. When the activity is created it wires the
 * start button and sets the toolbar title, and each resume logs the benefits screen to analytics.
 * Pressing start logs a click event and then navigates to the plug-in-case step.
 */
package com.mimero.iqbudsapp.ui.ota.fragment

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.fragment.app.Fragment
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsScreen
import app.analytics.AnalyticsTracker
import app.ota.ui.BenefitsDirections
import app.resources2.ViewIds
import app.ui.extensions.navigateTo
import app.ui.extensions.setToolbarTitle
import com.mimero.iqbudsapp.R

class OtaBenefitsFragment(
        private val analytics: AnalyticsTracker
) : Fragment(R.layout.fragment_ota_benefits) {

    private fun onStartClicked(view: View) {
        analytics.logEvent(AnalyticsEvent.IQ_BUDS_OTA_START_CLICK)
        navigateTo(BenefitsDirections.toOtaPlugInCaseFragment())
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        view?.findViewById<Button>(ViewIds.otaBenefitsStartButton)?.setOnClickListener { onStartClicked(it) }
        setToolbarTitle(R.string.iq_stream_buds_firmware_update_title)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back to this screen logs it again.
        analytics.logScreenEnum(requireActivity(), this, AnalyticsScreen.IQ_BUDS_OTA_BENEFITS)
    }
}
