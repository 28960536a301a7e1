/*
 * Shows a tap-control diagram whose drawable id arrives through navigation arguments, picked per
 * buds type by SetupPagerFragment.navigateToTapControls. It also logs the tap-controls screen each
 * time the fragment resumes.
 */
package com.mimero.iqbudsapp.ui.setup.fragment

import android.os.Bundle
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.navArgs
import app.analytics.AnalyticsTracker
import app.analytics.AnalyticsScreen
import app.resources2.ViewIds
import app.setup.TapControlsFragmentArgs
import com.mimero.iqbudsapp.R
import javax.inject.Inject
import androidx.appcompat.content.res.AppCompatResources as DrawableLoader

class TapControlsFragment @Inject constructor(
    private val analytics: AnalyticsTracker) : Fragment(R.layout.fragment_setup_tap_controls) {

    val args by navArgs<TapControlsFragmentArgs>()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The id is loaded as given, so it must name a drawable resource.
        val tapControlsDrawable = DrawableLoader
            .getDrawable(requireContext(), args.imageId)

        view?.findViewById<ImageView>(ViewIds.setup_tap_controls_diagram)?.apply {
            setImageDrawable(tapControlsDrawable)
        }
    }

    override fun onResume() {
        super.onResume()
        // Logged on every resume, including when returning from another screen.
        analytics.logScreenEnum(requireActivity(), this, AnalyticsScreen.FTS_TAP_CONTROLS)
    }
}
