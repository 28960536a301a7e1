/*
 * Binds the volume switch-slider and its label to a VolumeViewModel. For MAX buds the switch
 * becomes a three-state selector for world on, world off and ANC. Observers push position, enabled
 * state, label and buds type into the slider, and the multi-switch state is derived from two
 * LiveData flags that may arrive in either order. User input flows back through the SliderBinder
 * callbacks and onStateSelected, which update the view model and log analytics. Help is shown
 * while the intro flag is set and is cleared on the first value change.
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
import app.settingsui.VolumeViewModel
import com.mimero.iqbudsapp.R
import com.mimero.iqbudsapp.communication.DeviceSettingsController
import com.mimero.iqbudsapp.model.settings.BudsType
import com.mimero.iqbudsapp.ui.common.customview.BaseSwitchView
import com.mimero.iqbudsapp.ui.common.customview.SwitchCircularSlider
import help.HelpHost
import slider.SliderBinder

class WorldVolumeFragment(
    private val viewModelFactory: ViewModelProvider.Factory,
    private val analytics: AnalyticsTracker
) : Fragment(R.layout.fragment_world_volume), SliderBinder.Listener,
    BaseSwitchView.MultiStateSwitchListener {

    private lateinit var viewModel: VolumeViewModel
    private var helpHost: HelpHost? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The list order must match the VolumeSwitchState values (index 0 WORLD_ON, 1 WORLD_OFF, 2
        // ANC_ON), because states are set and reported by position.
        val states = listOf(
            BaseSwitchView.MultiSwitchState(
                labelNumber = R.string.world_volume_max_slider_on,
                descriptionNumber = R.string.world_volume_slider_on,
                enabled = true
            ),
            BaseSwitchView.MultiSwitchState(
                labelNumber = R.string.world_volume_max_slider_off,
                descriptionNumber = R.string.world_volume_slider_off,
                enabled = false
            ),
            BaseSwitchView.MultiSwitchState(
                labelNumber = R.string.world_volume_max_slider_anc,
                descriptionNumber = R.string.world_volume_max_slider_label_anc,
                enabled = true
            )
        )
        view?.findViewById<SwitchCircularSlider>(ViewIds.volumeSlider)?.setMultiSwitchStates(states)

        viewModel = ViewModelProvider(this, viewModelFactory).get(VolumeViewModel::class.java)

        // Only on a fresh start is the slider seeded at once from the current enabled value, with
        // null treated as disabled.
        if (savedInstanceState == null) {
            view?.findViewById<SwitchCircularSlider>(ViewIds.volumeSlider)?.setEnabled(
                viewModel.volumeEnabledLiveData.value ?: false
            )
        }

        viewModel.volumeLiveData.observe(viewLifecycleOwner) {
            view?.findViewById<SwitchCircularSlider>(ViewIds.volumeSlider)?.setPosition(it)
        }
        // Each of the two flag observers passes in the other flag's current value, so whichever
        // arrives second completes the pair for applySwitchState.
        viewModel.volumeEnabledLiveData.observe(viewLifecycleOwner) {
            view?.findViewById<SwitchCircularSlider>(ViewIds.volumeSlider)?.setEnabled(it)

            applySwitchState(viewModel.ancEnabledLiveData.value, it)
        }
        viewModel.ancEnabledLiveData.observe(viewLifecycleOwner) { ancEnabled ->
            applySwitchState(ancEnabled, viewModel.volumeEnabledLiveData.value)
        }
        viewModel.volumeLabelLiveData.observe(viewLifecycleOwner) {
            view?.findViewById<TextView>(ViewIds.volumeLabel)?.text = it
        }
        // Any buds type other than MAX, including null, gets a standard switch; only MAX gets the
        // multi-state switch.
        viewModel.locationSettingsLiveData.observe(viewLifecycleOwner) {
            val type = if (it != BudsType.MAX) {
                BaseSwitchView.SwitchType.STANDARD
            } else {
                BaseSwitchView.SwitchType.MULTI
            }
            view?.findViewById<SwitchCircularSlider>(ViewIds.volumeSlider)?.switchType = type
        }
        viewModel.connectedEvent.observe(viewLifecycleOwner) {
            updateHelpVisibility()
        }

        view?.findViewById<SwitchCircularSlider>(ViewIds.volumeSlider)?.snapPointer = true
        SliderBinder(
            view?.findViewById<SwitchCircularSlider>(ViewIds.volumeSlider),
            view?.findViewById<TextView>(ViewIds.volumeLabel),
            this
        )

        // Registers this fragment to receive onStateSelected from the multi-state switch.
        view?.findViewById<SwitchCircularSlider>(ViewIds.volumeSlider)
            ?.multiStateSwitchListener = this

        // Help is hidden explicitly when the intro flag is not set, so a prompt left by another
        // screen does not stay visible.
        if (viewModel.isVolumeIntroSeen) {
            helpHost?.showHelp(R.string.world_tutorial_volume_help)
        } else {
            helpHost?.hideHelp()
        }
        updateHelpVisibility()
    }

    /**
     * The value is the switch position index and must stay in step with the states list built in
     * onActivityCreated.
     */
    private enum class VolumeSwitchState(val value: Int) {
        WORLD_ON(0),
        WORLD_OFF(1),
        ANC_ON(2)
    }

    /**
     * The indicator shows only when the intro flag is set and connectedEvent is exactly true; a
     * null value hides it.
     */
    private fun updateHelpVisibility() {
        view?.findViewById<SwitchCircularSlider>(ViewIds.volumeSlider)
            ?.showHelp = (viewModel.isVolumeIntroSeen && viewModel.connectedEvent.value == true)
    }

    // Selects the multi-switch state once both values are known
    private fun applySwitchState(ancEnabled: Boolean?, volumeEnabled: Boolean?) {
        // Nothing happens until both flags are non-null. ANC is checked first: anc=false with
        // volume=true gives position 1 (WORLD_OFF), anc=true with volume=true gives 0 (WORLD_ON),
        // and anc=true with volume=false gives 2 (ANC_ON).
        ancEnabled?.let { ancEnabledValue ->
            volumeEnabled?.let { volumeEnabledValue ->
                when {
                    !ancEnabledValue -> {
                        view?.findViewById<SwitchCircularSlider>(ViewIds.volumeSlider)
                            ?.setMultiSwitchState(VolumeSwitchState.WORLD_OFF.value)
                    }
                    volumeEnabledValue -> {
                        view?.findViewById<SwitchCircularSlider>(ViewIds.volumeSlider)
                            ?.setMultiSwitchState(VolumeSwitchState.WORLD_ON.value)
                    }
                    else -> {
                        view?.findViewById<SwitchCircularSlider>(ViewIds.volumeSlider)
                            ?.setMultiSwitchState(VolumeSwitchState.ANC_ON.value)
                    }
                }
            }
        }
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

    /**
     * Used by the standard switch; the multi-state switch reports through onStateSelected instead.
     */
    override fun onToggled(enabled: Boolean) {
        if (enabled) analytics.logEvent(AnalyticsEvent.WORLD_ON) else analytics.logEvent(
            AnalyticsEvent.WORLD_OFF
        )
        viewModel.setVolumeEnabled(enabled)
    }

    override fun onValueSelected(value: Int) {
        // Only the final selected value is sent to the view model, while onValueChanged handles
        // intermediate values.
        viewModel.setVolume(value)
    }

    override fun onValueChanged(value: Int) {
        // Logs the value converted by DeviceSettingsController.calculateWorldVolumeForBuds rather
        // than the raw slider position.
        analytics.logEvent(
            AnalyticsEvent.WORLD_VOLUME_CHANGE,
            DeviceSettingsController.calculateWorldVolumeForBuds(value).toString()
        )
        // The first change while the intro flag is set clears the prompt and hides the help, so
        // later changes only log.
        if (viewModel.isVolumeIntroSeen) {
            viewModel.clearVolumePrompt()
            helpHost?.hideHelp()
        }
    }

    override fun onResume() {
        super.onResume()
        // Refreshed on each resume so the observers receive current device values.
        viewModel.refreshVolumeData()

        analytics.logScreenEnum(requireActivity(), this, AnalyticsScreen.WORLD_VOLUME)
    }

    /**
     * Maps the position back through VolumeSwitchState, and any other position does nothing. The
     * ANC_ON branch disables the slider at once rather than waiting for the enabled LiveData to
     * update.
     */
    override fun onStateSelected(position: Int) {
        if (position == VolumeSwitchState.WORLD_ON.value) {
            analytics.logEvent(AnalyticsEvent.WORLD_ON)
            viewModel.setVolumeEnabled(true)
        } else if (position == VolumeSwitchState.WORLD_OFF.value) {
            analytics.logEvent(AnalyticsEvent.WORLD_ANC_OFF)
            viewModel.disableAnc()
        } else if (position == VolumeSwitchState.ANC_ON.value) {
            analytics.logEvent(AnalyticsEvent.WORLD_OFF)
            view?.findViewById<SwitchCircularSlider>(ViewIds.volumeSlider)?.setEnabled(false)
            viewModel.setVolumeEnabled(false)
        }
    }
}
