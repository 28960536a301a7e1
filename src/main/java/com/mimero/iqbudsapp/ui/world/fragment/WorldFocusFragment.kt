/*
 * Shows a focus on/off switch together with a FocusView and a description, all bound to
 * FocusViewModel. The view model's focus flag updates the view, the description and the switch,
 * while taps on the switch log an analytics event and write the flag back. The switch listener is
 * removed while the view model's value is applied, so those programmatic changes do not echo back.
 */
package com.mimero.iqbudsapp.ui.world.fragment

import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsScreen
import app.analytics.AnalyticsTracker
import app.analytics.SettingValue
import android.os.Bundle
import android.widget.CompoundButton
import android.widget.Switch
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.mimero.iqbudsapp.R
import com.mimero.iqbudsapp.ui.common.customview.FocusView
import app.resources2.ViewIds
import app.settingsui.FocusViewModel

class WorldFocusFragment(
    private val viewModelFactory: ViewModelProvider.Factory,
    private val analytics: AnalyticsTracker
) : Fragment(R.layout.fragment_world_focus) {

    private lateinit var viewModel: FocusViewModel

    /**
     * Both are loaded in onActivityCreated and are null before that, in which case the description
     * would show no text.
     */
    private var frontDescription: String? = null
    private var offDescription: String? = null

    /**
     * Attached to the switch only after each LiveData update has been applied.
     */
    private val checkChangeListener = CompoundButton.OnCheckedChangeListener { _, isChecked ->

        val event = when {
            isChecked -> SettingValue.FOCUS_ON
            else -> SettingValue.FOCUS_OFF
        }

        analytics.logEventWithLabel(AnalyticsEvent.FOCUS_CHANGE, event)
        viewModel.setFocusEnabled(isChecked)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        viewModel = ViewModelProvider(this, viewModelFactory).get(FocusViewModel::class.java)

        frontDescription = getString(R.string.focus_front_description)
        offDescription = getString(R.string.focus_off_description)

        // Changes from FocusView go through updateFocusView. Because the switch listener is
        // attached by then, the resulting isChecked change fires checkChangeListener, which logs
        // the change and saves it.
        view?.findViewById<FocusView>(ViewIds.focusView)?.onCheckedChanged = { isChecked ->
            updateFocusView(isChecked)
        }

        viewModel.getFocusEnabled().observe(viewLifecycleOwner) { isEnabled ->
            view?.findViewById<Switch>(ViewIds.focusSwitch)?.setOnCheckedChangeListener(null)
            // A null value is treated as off.
            updateFocusView(isEnabled ?: false)
            view?.findViewById<Switch>(ViewIds.focusSwitch)?.setOnCheckedChangeListener(checkChangeListener)
        }
    }

    override fun onResume() {
        super.onResume()

        viewModel.refreshFocusData()
        analytics.logScreenEnum(requireActivity(), this, AnalyticsScreen.WORLD_FOCUS)
    }

    private fun updateFocusView(isEnabled: Boolean) {
        view?.findViewById<FocusView>(ViewIds.focusView)?.isEnabled = isEnabled
        view?.findViewById<TextView>(ViewIds.focusDescription)?.text = when {
            isEnabled -> frontDescription
            else -> offDescription
        }
        // Setting isChecked fires checkChangeListener only when the value actually changes and the
        // listener is attached.
        view?.findViewById<Switch>(ViewIds.focusSwitch)?.isChecked = isEnabled
    }
}
