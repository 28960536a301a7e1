/*
 * Shows the battery learning page: it sets the toolbar title, tells the host to hide through
 * onHide when the host is MainActivity, and wires a button to the max battery info destination.
 */
package com.mimero.iqbudsapp.ui.teldevik.fragment

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.fragment.app.Fragment
import com.mimero.iqbudsapp.R
import com.mimero.iqbudsapp.main.MainActivity
import app.ui.extensions.navigateTo
import app.ui.extensions.setToolbarTitle
import mybudsnav.TeldeVikLearnBatteryFragmentDirections
import app.resources2.ViewIds

class TeldeVikLearnBatteryFragment : Fragment(R.layout.fragment_my_buds_learn_battery) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setToolbarTitle(R.string.my_buds_learn_option_battery)

        // The button is looked up without a null check, so the layout must contain
        // maxBatteryInfoButton.
        view.findViewById<Button>(ViewIds.maxBatteryInfoButton).setOnClickListener(::onMaxBatteryInfoClicked)
        (requireActivity() as? MainActivity)?.onHide()
    }

    private fun onMaxBatteryInfoClicked(view: View) {
        // The generated directions action takes no arguments and leads from this destination to
        // the max battery info page.
        val action = TeldeVikLearnBatteryFragmentDirections
            .actionTeldeVikLearnBatteryFragmentToMaxBatteryInfoFragment()
        navigateTo(action)
    }

}
