/*
 * Shows a battery information layout inside MainActivity, calling the host's onHide and setting
 * the toolbar title.
 */
package com.mimero.iqbudsapp.ui.setup.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.mimero.iqbudsapp.R
import com.mimero.iqbudsapp.main.MainActivity
import app.ui.extensions.setToolbarTitle

class MaxBatteryInfoFragment : Fragment(R.layout.fragment_max_battery_info) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // If the host is not a MainActivity, the cast gives null and onHide is skipped, but the
        // title is still set.
        val host = requireActivity() as? MainActivity
        host?.onHide()

        // Set toolbar title
        setToolbarTitle(getString(R.string.my_buds_learn_option_battery))
    }
}
