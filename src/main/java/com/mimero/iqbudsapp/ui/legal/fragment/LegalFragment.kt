/*
 * Shows the legal screen in one of two modes chosen by the showAcceptance navigation argument. In
 * plain info mode it only offers buttons that open the terms and privacy articles. In acceptance
 * mode the user must toggle both accept buttons before Continue is enabled. Continue calls the
 * view model and then asks the attached events listener to move on to registration. A screen event
 * is logged on each resume, with the screen value depending on the mode.
 */
package com.mimero.iqbudsapp.ui.legal.fragment

import app.analytics.AnalyticsTracker
import app.analytics.AnalyticsScreen
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation
import androidx.navigation.fragment.navArgs
import register.RegisterNavigator as events
import com.mimero.iqbudsapp.R
import app.ui.extensions.addBackCallback
import app.ui.extensions.setToolbarTitle
import app.legal.LegalAcceptanceViewModel
import app.legal.LegalFragmentArgs
import app.legal.LegalFragmentDirections
import app.resources2.ViewIds

/**
 * The constructor takes the factory and tracker, so the class has no no-argument constructor and
 * must be built by code that supplies both.
 */
class LegalFragment (
    private val viewModelFactory: ViewModelProvider.Factory,
    private val analytics: AnalyticsTracker
) : Fragment(R.layout.fragment_legal) {

    /**
     * Set in onAttach and cleared in onDetach, so it is only non-null while the fragment is
     * attached.
     */
    private var listener: events? = null

    private val navArgs by navArgs<LegalFragmentArgs>()

    /**
     * Plain fields, not saved in the bundle, so a newly created instance starts with both toggles
     * off.
     */
    private var termsAccepted = false
    private var privacyAccepted = false

    private lateinit var viewModel: LegalAcceptanceViewModel

    override fun onAttach(context: Context) {
        // The first match wins: the context is checked before the parent, and the parent before
        // the grandparent. If none implement events, the listener stays null and Continue will not
        // navigate anywhere.
        super.onAttach(context)

        // The listener is the host context or one of the enclosing fragments
        listener = requireContext() as? events
            ?: parentFragment as? events
            ?: parentFragment?.parentFragment as? events
    }

    override fun onDetach() {
        listener = null
        super.onDetach()
    }

    override fun onResume() {
        super.onResume()

        // For example, showAcceptance true logs FTS_POLICIES and false logs INFO_LEGAL.
        val screen = if (navArgs.showAcceptance) {
            AnalyticsScreen.FTS_POLICIES
        } else {
            AnalyticsScreen.INFO_LEGAL
        }
        analytics.logScreenEnum(requireActivity(), this, screen)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        viewModel = ViewModelProvider(this, viewModelFactory)[LegalAcceptanceViewModel::class.java]

        // The view already exists at this stage, so the view lookups below find the buttons. Only
        // one of setupButtons or hideButtons runs for a given instance.
        if (navArgs.showAcceptance) {
            setupButtons()
        } else {
            hideButtons()
        }

        // Zendesk article id of the terms and conditions
        val termsNav = LegalFragmentDirections
            .actionLegalFragmentToTermsAndConditionsFragment(
                360005545413L,
                AnalyticsScreen.INFO_TERMS.value
            )
        // Both article buttons get their click listeners in either mode.
        view?.findViewById<Button>(ViewIds.termsButton)
            ?.setOnClickListener(Navigation.createNavigateOnClickListener(termsNav))

        // Zendesk article id of the privacy policy
        val policyNav = LegalFragmentDirections
            .actionLegalFragmentToPrivacyPolicyFragment(
                360008384393L,
                AnalyticsScreen.INFO_PRIVACY_POLICY.value
            )
        view?.findViewById<Button>(ViewIds.privacyPolicyButton)
            ?.setOnClickListener(Navigation.createNavigateOnClickListener(policyNav))

        setToolbarTitle(R.string.legal_acceptance_screen_name)
    }

    private fun hideButtons() {
        view?.findViewById<Button>(ViewIds.termsAcceptButton)?.visibility = View.GONE
        view?.findViewById<Button>(ViewIds.privacyAcceptButton)?.visibility = View.GONE
        view?.findViewById<Button>(ViewIds.continueButton)?.visibility = View.GONE
    }

    /**
     * isSelected is re-applied from the fields so the visuals match the state. The back callback
     * is added only in this acceptance mode.
     */
    private fun setupButtons() {
        view?.findViewById<Button>(ViewIds.termsAcceptButton)?.apply {
            isSelected = termsAccepted
            setOnClickListener(::onTermsClicked)
        }

        view?.findViewById<Button>(ViewIds.privacyAcceptButton)?.apply {
            isSelected = privacyAccepted
            setOnClickListener(::onPrivacyClicked)
        }

        // Sets the initial enabled state, which is disabled while either flag is false.
        updateContinueButton()

        view?.findViewById<Button>(ViewIds.continueButton)?.let {
            it.setOnClickListener(::onContinueClicked)
        }

        addBackCallback()
    }

    /**
     * Tapping once turns terms on. If privacy is still off, Continue stays disabled. Tapping terms
     * again turns it off.
     */
    private fun onTermsClicked(view: View) {
        termsAccepted = !termsAccepted
        view.isSelected = termsAccepted
        updateContinueButton()
    }

    private fun onPrivacyClicked(view: View) {
        privacyAccepted = !privacyAccepted
        view.isSelected = privacyAccepted
        updateContinueButton()
    }

    /**
     * The view model is called before the listener navigates, so the check runs even when no
     * listener is attached.
     */
    private fun onContinueClicked(view: View) {
        viewModel.checkLegalAcceptance()

        listener?.navigateToRegister()
    }

    /**
     * Continue is enabled only when both flags are true: true and false gives disabled, and true
     * and true gives enabled.
     */
    private fun updateContinueButton() {
        view?.findViewById<Button>(ViewIds.continueButton)?.apply {
            isEnabled = termsAccepted && privacyAccepted
        }
    }
}
