/*
 * Drives the world EQ screen, made of a circular slider with an on/off switch and a label, all
 * kept in sync with EqViewModel. The view model's LiveData sets the slider's enabled state, its
 * position and the label. WorldEqSliderBinder reports toggles, preset picks and positions back
 * through this fragment's listener methods, which update the view model and log analytics. The
 * host found in onAttach receives hint and preset-reset calls, and the slider's help shows only
 * when EQ is supported and the connected event holds true.
 */
package com.mimero.iqbudsapp.ui.world.fragment

import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsScreen
import app.analytics.AnalyticsTracker
import android.content.Context
import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.mimero.iqbudsapp.R
import com.mimero.iqbudsapp.ui.common.customview.SwitchArcCircularSlider
import app.resources2.ViewIds
import slider.WorldEqSliderBinder
import com.mimero.iqbudsapp.ui.world.fragment.EQFragmentListener
import app.settingsui.EqViewModel

class WorldEQFragment(
    private val viewModelFactory: ViewModelProvider.Factory,
    private val analytics: AnalyticsTracker
) : Fragment(R.layout.fragment_world_eq), WorldEqSliderBinder.Listener {

    private var listener: EQFragmentListener? = null
    private lateinit var viewModel: EqViewModel

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        viewModel = ViewModelProvider(this, viewModelFactory).get(EqViewModel::class.java)

        viewModel.eqEnabledLiveData.observe(viewLifecycleOwner) { isEnabled ->
            view?.findViewById<SwitchArcCircularSlider>(ViewIds.worldEqSlider)?.isEnabled = isEnabled
        }

        // Position 7 is never pushed to the slider, so the slider keeps its previous position when
        // that index arrives, while null is still passed on.
        viewModel.eqIndexLiveData.observe(viewLifecycleOwner) { position ->
            if (position == null || position != 7) {
                view?.findViewById<SwitchArcCircularSlider>(ViewIds.worldEqSlider)?.setPosition(position)
            }
        }

        viewModel.eqLabelLiveData.observe(viewLifecycleOwner) { label ->
            view?.findViewById<TextView>(ViewIds.worldEqLabel)?.text = label
        }

        // The emitted value is ignored here, because updateHelpVisibility reads
        // connectedEvent.value itself.
        viewModel.connectedEvent.observe(viewLifecycleOwner) {
            updateHelpVisibility()
        }

        // The binder is not stored. If the view does not exist yet, null views are handed to it.
        WorldEqSliderBinder(
            view?.findViewById(ViewIds.worldEqSlider),
            view?.findViewById(ViewIds.worldEqLabel),
            this
        )

        if (viewModel.isEqSupported) {
            // This runs on each onActivityCreated, so the hint is requested again every time the
            // view is recreated.
            listener?.showHint(R.string.world_tutorial_eq_help)
        }

        updateHelpVisibility()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The activity is checked first, then the parent fragment, then the grandparent. The first
        // match wins, and the listener is null if none of them matches.
        listener = requireContext() as? EQFragmentListener
            ?: parentFragment as? EQFragmentListener
                    ?: parentFragment?.parentFragment as? EQFragmentListener
    }

    override fun onDetach() {
        listener = null
        super.onDetach()
    }

    override fun onSwitchToggled(isEqEnabled: Boolean) {
        viewModel.setEqEnabled(isEqEnabled)

        val event = when {
            isEqEnabled -> AnalyticsEvent.WORLD_EQ_ON
            else -> AnalyticsEvent.WORLD_EQ_OFF
        }

        analytics.logEvent(event)
    }

    /**
     * The EQ prompt is cleared and the host's preset reset runs only when EQ is supported. The
     * pick is logged either way, with the index as its label, for example "3".
     */
    override fun onPresetSelected(index: Int) {
        if (viewModel.isEqSupported) {
            viewModel.clearEqPrompt()
            listener?.onPresetReset()
        }

        analytics.logEvent(AnalyticsEvent.WORLD_EQ_PRESET_SELECTED, index.toString())
    }

    override fun onResume() {
        super.onResume()
        // EQ data is refreshed on every resume, not only on creation.
        viewModel.refreshEqData()
        analytics.logScreenEnum(requireActivity(), this, AnalyticsScreen.WORLD_EQ)
    }

    /**
     * The index goes straight to the view model, and no analytics event is logged here, unlike the
     * switch and preset callbacks.
     */
    override fun onPositionSelected(position: Int) {
        viewModel.setEqIndex(position)
    }

    private fun updateHelpVisibility() {
        // Comparing with true makes a null value, before any connection event, count as not
        // connected.
        val shouldShow = viewModel.isEqSupported
                && viewModel.connectedEvent.value == true
        view?.findViewById<SwitchArcCircularSlider>(ViewIds.worldEqSlider)?.showHelp = shouldShow
    }
}
