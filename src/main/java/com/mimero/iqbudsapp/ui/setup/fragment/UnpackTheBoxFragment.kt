/*
 * Shows a fixed layout page and logs the unpack screen to analytics each time the fragment
 * resumes.
 */
package com.mimero.iqbudsapp.ui.setup.fragment

import androidx.fragment.app.Fragment
import app.analytics.AnalyticsTracker
import app.analytics.AnalyticsScreen
import com.mimero.iqbudsapp.R
import javax.inject.Inject

class UnpackTheBoxFragment @Inject constructor(
    private val analytics: AnalyticsTracker) : Fragment(R.layout.fragment_setup_unpack_the_box) {

    override fun onResume() {
        super.onResume()
        analytics.logScreenEnum(requireActivity(), this, AnalyticsScreen.FTS_UNPACK)
    }
}
