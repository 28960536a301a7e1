/*
 * Binds a circular switch-slider and its label to a SincViewModel. LiveData observers push the
 * enabled state, level, location name and connection status into the views. Slider callbacks write
 * user changes back to the view model and log analytics events. A help prompt is shown while the
 * view model's preference flag is set, and the first value change clears both. The help host is
 * looked up on attach and dropped on detach.
 */
package com.mimero.iqbudsapp.ui.world.fragment

import android.content.Context
import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsScreen
import app.analytics.AnalyticsTracker
import app.resources2.ViewIds
import app.settingsui.SincViewModel
import com.mimero.iqbudsapp.R
import com.mimero.iqbudsapp.ui.common.customview.SwitchCircularSlider
import help.HelpHost
import slider.SliderBinder

class WorldSincFragment(
    private val viewModelFactory: ViewModelProvider.Factory,
    private val analytics: AnalyticsTracker
) : Fragment(R.layout.fragment_world_sinc), SliderBinder.Listener {

    /**
     * Assigned in onActivityCreated; the listener callbacks below assume that has already run.
     */
    private lateinit var viewModel: SincViewModel
    /**
     * Null until attached, and also when no host is found, so every help call becomes a no-op.
     */
    private var helpHost: HelpHost? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        viewModel = ViewModelProvider(this, viewModelFactory).get(SincViewModel::class.java)
        // A null enabled value counts as disabled, and a null level puts the slider at position 0.
        viewModel.getSincEnabled().observe(viewLifecycleOwner) {
            view?.findViewById<SwitchCircularSlider>(ViewIds.sincSlider)?.setEnabled(it ?: false)
        }
        viewModel.getSincLevel().observe(viewLifecycleOwner) {
            view?.findViewById<SwitchCircularSlider>(ViewIds.sincSlider)?.setPosition(it ?: 0)
        }
        viewModel.getCurrentLocationName().observe(viewLifecycleOwner) {
            view?.findViewById<TextView>(ViewIds.sincLabel)?.text = it
        }
        // Connection changes only decide whether the slider shows its help indicator.
        viewModel.getConnected().observe(viewLifecycleOwner) {
            updateHelpVisibility()
        }

        // The binder gets the slider, the label and this fragment as its listener; the instance is
        // not kept, so the fragment sees it only through the three Listener callbacks.
        SliderBinder(
            view?.findViewById<SwitchCircularSlider>(ViewIds.sincSlider),
            view?.findViewById<TextView>(ViewIds.sincLabel),
            this
        )
        // The help text depends only on the flag, while the slider indicator also needs a live
        // connection.
        if (viewModel.isSincPreferenceSet()) {
            helpHost?.showHelp(R.string.world_tutorial_sinc_help)
        }
        updateHelpVisibility()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The help host is the context, the parent fragment or the grandparent fragment
        helpHost = (requireContext() as? HelpHost) ?: (parentFragment as? HelpHost) ?: (parentFragment?.parentFragment as? HelpHost)
    }

    override fun onDetach() {
        helpHost = null
        super.onDetach()
    }

    override fun onToggled(enabled: Boolean) {
        if (enabled) analytics.logEvent(AnalyticsEvent.SINC_ON) else analytics.logEvent(
            AnalyticsEvent.SINC_OFF
        )
        viewModel.setSincEnabled(enabled)
    }

    override fun onValueSelected(value: Int) {
        viewModel.setSincLevel(value)
    }

    /**
     * Runs on every change; only the first one while the flag is set clears the flag and hides the
     * help, and later changes just log the value as a decimal string.
     */
    override fun onValueChanged(value: Int) {
        if (viewModel.isSincPreferenceSet()) {
            viewModel.disableSincPreference()
            helpHost?.hideHelp()
        }
        analytics.logEvent(AnalyticsEvent.SINC_LEVEL_CHANGE, value.toString())
    }

    override fun onResume() {
        super.onResume()
        // Refreshed on each resume, so the observers above receive current values.
        viewModel.refreshSincData()

        analytics.logScreenEnum(requireActivity(), this, AnalyticsScreen.WORLD_SINC)
    }

    /**
     * Connected must be exactly true, so a null connection value hides the indicator.
     */
    private fun updateHelpVisibility() {
        view?.findViewById<SwitchCircularSlider>(ViewIds.sincSlider)
            ?.showHelp = (viewModel.isSincPreferenceSet() && viewModel.getConnected().value == true)
    }
}
