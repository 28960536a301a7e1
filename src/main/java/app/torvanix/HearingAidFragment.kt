/*
 * Asks whether a hearing aid is used, through two check-box buttons of which at most one stays
 * checked. The presenter records the answer. Checking one box clears the other, stores lastChoice
 * and refreshes the next button, which is gone until a box is checked. Next passes the choice to
 * the presenter, then calls the host listener's onConfirmed for yes or onDeselected for no. Skip
 * asks the presenter to pause. lastChoice outlives the view, so a recreated view checks the
 * earlier answer again.
 */
package app.torvanix

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import app.analytics.AnalyticsReporter
import app.analytics.AnalyticsScreen
import app.nav.BaseFragment
import app.nav.BaseFragment2
import app.nav.HiddenNavFragment
import app.nav.HostProvider
import app.nav.TeldeVikHost
import app.resources2.ViewIds
import com.mimero.iqbudsapp.R
import com.mimero.iqbudsapp.view.CheckBoxButton

class HearingAidFragment :
    BaseFragment2<HostProvider, HearingAidPresenter>(),
    TeldeVikHost, HiddenNavFragment, BaseFragment, TorvaNixScreen {

    companion object {
        fun newInstance() =
            HearingAidFragment()
    }

    override fun getLayoutId() = R.layout.fragment_self_fit_hearing_aid
    override fun getTitleResId() = R.string.self_fit_screen_name

    /**
     * Set only when the attached context implements HearingAidListener; otherwise the outcome
     * reaches no one.
     */
    private var listener: HearingAidListener? = null
    /**
     * Null until a box is checked, and unchecking a box does not clear it.
     */
    private var lastChoice: Boolean? = null

    interface HearingAidListener {
        fun onDeselected()
        fun onConfirmed()
    }

    override fun bindView(view: View) {}

    override fun createPresenter() =
        HearingAidPresenter()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is HearingAidListener) {
            this.listener = context
        }
    }

    override fun onResume() {
        super.onResume()
        // Passes activity as it is, even when the fragment has none.
        AnalyticsReporter.logScreenViewEnum(activity, this, AnalyticsScreen.EAR_ID_HEARING_AID)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<CheckBoxButton>(ViewIds.hearingAidYesCheckBox).setOnCheckedChangeListener(object :
            CheckBoxButton.OnCheckedChangeListener {
            override fun onCheckedChanged(checked: Boolean) {
                if (checked) {
                    // Clearing the other box keeps the answers exclusive.
                    requireView().findViewById<CheckBoxButton>(ViewIds.hearingAidNoCheckBox).isChecked = false
                    lastChoice = true
                }
                updateButtonVisibility()
            }
        })
        requireView().findViewById<CheckBoxButton>(ViewIds.hearingAidNoCheckBox).setOnCheckedChangeListener(object :
            CheckBoxButton.OnCheckedChangeListener {
            override fun onCheckedChanged(checked: Boolean) {
                if (checked) {
                    requireView().findViewById<CheckBoxButton>(ViewIds.hearingAidYesCheckBox).isChecked = false
                    lastChoice = false
                }
                updateButtonVisibility()
            }
        })
        requireView().findViewById<Button>(ViewIds.nextButton).setOnClickListener { onNextClicked(it) }
        requireView().findViewById<Button>(ViewIds.skipButton).setOnClickListener { onSkipClicked(it) }
        // Restores a kept answer: true checks yes, false checks no, then the next button is
        // refreshed.
        if (lastChoice != null) {
            val choice = lastChoice
            if (choice == true)
                requireView().findViewById<CheckBoxButton>(ViewIds.hearingAidYesCheckBox).setChecked(true)
            else
                requireView().findViewById<CheckBoxButton>(ViewIds.hearingAidNoCheckBox).setChecked(true)
            updateButtonVisibility()
        }
    }

    private fun updateButtonVisibility() {
        // Next is shown when either box is checked and gone when both are clear.
        val anyPressed = requireView().findViewById<CheckBoxButton>(ViewIds.hearingAidNoCheckBox).isChecked
                || requireView().findViewById<CheckBoxButton>(ViewIds.hearingAidYesCheckBox).isChecked
        requireView().findViewById<Button>(ViewIds.nextButton).setVisibility(if (anyPressed) View.VISIBLE else View.GONE)
    }

    private fun onNextClicked(button: View) {
        // Reads lastChoice, not the boxes. The presenter is updated first, then yes calls
        // onConfirmed and no calls onDeselected.
        val choice = lastChoice
        if (choice != null) {
            presenter.applySetting(choice)
            if (choice)
                listener?.onConfirmed()
            else
                listener?.onDeselected()
        }
    }

    private fun onSkipClicked(button: View) {
        presenter.pauseManually()
    }
}
