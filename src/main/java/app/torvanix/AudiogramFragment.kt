/*
 * Asks a yes/no question with two check-box buttons, of which at most one stays checked. The
 * presenter records the answer. Each box's listener unchecks the other when checked, records
 * lastChoice and refreshes the next button, which is gone until a box is checked. Next hands the
 * choice to the presenter and then tells the host context, if it implements AudiogramListener;
 * skip asks the presenter to pause. lastChoice outlives the view, so a recreated view checks the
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

class AudiogramFragment :
    BaseFragment2<HostProvider, AudiogramPresenter>(),
    TeldeVikHost, HiddenNavFragment, BaseFragment, TorvaNixScreen {

    companion object {
        fun newInstance() =
            AudiogramFragment()
    }

    override fun getLayoutId() = R.layout.fragment_self_fit_audiogram
    override fun getTitleResId() = R.string.self_fit_screen_name

    interface AudiogramListener {
        fun onConfirmed()
    }

    /**
     * Set only when the attached context implements AudiogramListener; otherwise it stays null and
     * confirmation reaches no one.
     */
    private var listener: AudiogramListener? = null

    /**
     * Null until a box is checked. Unchecking a box leaves it unchanged, so it keeps the last
     * checked answer.
     */
    private var lastChoice: Boolean? = null

    override fun bindView(view: View) {
    }

    override fun createPresenter() =
        AudiogramPresenter()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is AudiogramListener) {
            this.listener = context
        }
    }

    override fun onResume() {
        super.onResume()
        // The screen view is logged only while the fragment has an activity.
        activity?.let { AnalyticsReporter.logScreenViewEnum(it, this, AnalyticsScreen.EAR_ID_HEARING_TEST) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<CheckBoxButton>(ViewIds.audiogramYesCheckBox).setOnCheckedChangeListener(object : CheckBoxButton.OnCheckedChangeListener {
            override fun onCheckedChanged(checked: Boolean) {
                if (checked) {
                    // Clearing the other box keeps the two answers exclusive.
                    requireView().findViewById<CheckBoxButton>(ViewIds.audiogramNoCheckBox).isChecked = false
                    lastChoice = true
                }
                updateButtonVisibility()
            }
        })
        requireView().findViewById<CheckBoxButton>(ViewIds.audiogramNoCheckBox).setOnCheckedChangeListener(object : CheckBoxButton.OnCheckedChangeListener {
            override fun onCheckedChanged(checked: Boolean) {
                if (checked) {
                    requireView().findViewById<CheckBoxButton>(ViewIds.audiogramYesCheckBox).isChecked = false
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
                requireView().findViewById<CheckBoxButton>(ViewIds.audiogramYesCheckBox).setChecked(true)
            else
                requireView().findViewById<CheckBoxButton>(ViewIds.audiogramNoCheckBox).setChecked(true)
            updateButtonVisibility()
        }
    }

    private fun updateButtonVisibility() {
        // Next is visible if either box is checked and gone when both are clear.
        val anyPressed = requireView().findViewById<CheckBoxButton>(ViewIds.audiogramNoCheckBox).isChecked
                || requireView().findViewById<CheckBoxButton>(ViewIds.audiogramYesCheckBox).isChecked
        requireView().findViewById<Button>(ViewIds.nextButton).setVisibility(if (anyPressed) View.VISIBLE else View.GONE)
    }

    private fun onNextClicked(button: View) {
        // Reads lastChoice, not the boxes. With no answer yet the tap does nothing, and the
        // presenter is updated before the listener is told.
        val choice = lastChoice
        if (choice != null) {
            presenter.applySetting(choice)
            listener?.onConfirmed()
        }
    }

    private fun onSkipClicked(button: View) {
        presenter.pauseManually()
    }
}
