/*
 * Shows a pre-setup checklist where the user must select two check buttons before Continue is
 * enabled. The two flags are fields of the fragment, so they outlive its view. On each
 * onActivityCreated the buttons' selected state is restored from them and Continue is recomputed.
 * Side buttons open the unpack and charge instruction screens. Continue moves to the setup pager,
 * carrying the buds type from the navigation arguments.
 */
package com.mimero.iqbudsapp.ui.setup.fragment

import app.analytics.AnalyticsScreen
import app.analytics.AnalyticsTracker
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import androidx.navigation.fragment.navArgs
import com.mimero.iqbudsapp.R
import app.ui.extensions.setupNavigation
import app.setup.BeforeYouBeginFragmentArgs
import app.setup.BeforeYouBeginFragmentDirections
import app.resources2.ViewIds

class BeforeYouBeginFragment(
    private val analytics: AnalyticsTracker,
) : Fragment(R.layout.fragment_setup_before_you_begin) {

    private val args: BeforeYouBeginFragmentArgs by navArgs()

    private var firstStepChecked = false
    private var secondStepChecked = false

    /**
     * Flips the flag and mirrors it on the clicked view, then rechecks Continue; toggleSecondCheck
     * does the same for its own flag.
     */
    private fun toggleFirstCheck(view: View) {
        firstStepChecked = !firstStepChecked
        view.isSelected = firstStepChecked
        updateNextButton()
    }

    private fun toggleSecondCheck(view: View) {
        secondStepChecked = !secondStepChecked
        view.isSelected = secondStepChecked
        updateNextButton()
    }

    /**
     * Continue is enabled only when both flags are true. Before the view exists, or after it is
     * gone, the call does nothing.
     */
    private fun updateNextButton() {
        view?.findViewById<Button>(ViewIds.beforeYouBeginContinueButton)?.isEnabled = firstStepChecked && secondStepChecked
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        setupNavigation(R.id.setupNavHostFragment)

        view?.findViewById<Button>(ViewIds.beforeYouBeginFirstCheckButton)?.apply {
            isSelected = firstStepChecked
            setOnClickListener { toggleFirstCheck(it) }
        }

        view?.findViewById<Button>(ViewIds.beforeYouBeginSecondCheckButton)?.apply {
            isSelected = secondStepChecked
            setOnClickListener { toggleSecondCheck(it) }
        }

        updateNextButton()

        val unpackTheBoxAction = BeforeYouBeginFragmentDirections.actionBeforeYouBeginFragmentToUnpackTheBoxFragment()
        view?.findViewById<Button>(ViewIds.beforeYouBeginUnpackTheBoxButton)?.setOnClickListener(Navigation.createNavigateOnClickListener(unpackTheBoxAction))

        val chargeInstructionsAction = BeforeYouBeginFragmentDirections.actionBeforeYouBeginFragmentToChargeInstructionsFragment()
        view?.findViewById<Button>(ViewIds.beforeYouBeginChargeInstructionsButton)?.setOnClickListener(Navigation.createNavigateOnClickListener(chargeInstructionsAction))

        // budsType is passed through unchanged, so later setup screens know which buds type is
        // being set up.
        val setupPagerAction = BeforeYouBeginFragmentDirections.actionBeforeYouBeginFragmentToSetupPagerFragment(args.budsType)
        view?.findViewById<Button>(ViewIds.beforeYouBeginContinueButton)?.setOnClickListener(Navigation.createNavigateOnClickListener(setupPagerAction))
    }

    override fun onResume() {
        super.onResume()
        analytics.logScreenEnum(requireActivity(), this, AnalyticsScreen.FTS_BEFORE_YOU_BEGIN)
    }
}
