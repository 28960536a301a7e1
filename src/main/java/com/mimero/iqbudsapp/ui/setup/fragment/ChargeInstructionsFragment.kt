/*
 * Shows static charging instructions from its layout and logs this screen to analytics each time
 * it resumes.
 */
package com.mimero.iqbudsapp.ui.setup.fragment

import app.analytics.AnalyticsScreen
import app.analytics.AnalyticsTracker
import androidx.fragment.app.Fragment
import com.mimero.iqbudsapp.R

class ChargeInstructionsFragment(
    private val analytics: AnalyticsTracker
) : Fragment(R.layout.fragment_setup_charge_instructions) {

    override fun onResume() {
        super.onResume()
        analytics.logScreenEnum(requireActivity(), this, AnalyticsScreen.FTS_CHARGE_INSTRUCTIONS)
    }
}
