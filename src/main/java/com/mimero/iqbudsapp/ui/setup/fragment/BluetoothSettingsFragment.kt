/*
 * Asks the user to pair the buds in the system Bluetooth settings and moves on to pairing as soon
 * as the view model reports a connection. The image shown depends on the buds type from the
 * navigation arguments. Two LiveData streams, connected and connecting, both lead to
 * navigateToPairing, and its flag lets only the first true report navigate.
 */
package com.mimero.iqbudsapp.ui.setup.fragment

import app.analytics.AnalyticsScreen
import app.analytics.AnalyticsTracker
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.navArgs
import bluetoothsettings.BluetoothSettingsViewModel
import com.mimero.iqbudsapp.R
import com.mimero.iqbudsapp.model.settings.BudsType
import app.ui.extensions.navigateTo
import app.setup.BluetoothSettingsFragmentArgs
import app.setup.BluetoothSettingsFragmentDirections
import app.resources2.ViewIds

class BluetoothSettingsFragment(
    private val viewModelFactory: ViewModelProvider.Factory,
    private val analytics: AnalyticsTracker,
) : Fragment(R.layout.fragment_setup_bluetooth_settings) {

    private val args: BluetoothSettingsFragmentArgs by navArgs()

    private lateinit var viewModel: BluetoothSettingsViewModel

    // Guards against navigating twice when both connected and connecting report true
    private var navigationStarted = false

    private fun navigateToPairing() {
        if(!navigationStarted) {
            navigationStarted = true
            navigateTo(BluetoothSettingsFragmentDirections.actionBluetoothSettingsFragmenttToPairing())
        }
    }

    /**
     * The user leaves the app here. A connection made there reaches this fragment through the
     * observers set up in onActivityCreated.
     */
    private fun openBluetoothSettings(view: View) {
        startActivityForResult(Intent(Settings.ACTION_BLUETOOTH_SETTINGS), 0)
    }

    private fun onConnectedChanged(connected: Boolean?) {
        // A null value counts as not connected, so nothing happens until true arrives;
        // onConnectingChanged treats null the same way.
        val isConnected = connected == true

        if(isConnected) {
            navigateToPairing()
        }
    }

    private fun onConnectingChanged(connecting: Boolean?) {
        val isConnecting = connecting == true

        if (isConnecting) {
            navigateToPairing()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        viewModel = ViewModelProvider(this, viewModelFactory)
                .get(BluetoothSettingsViewModel::class.java)

        val budsType = BudsType.fromValue(args.budsType)
        // MAX and BOOST each have their own picture; any other value from fromValue falls back to
        // the classic side image.
        val image = when (budsType) {
            BudsType.MAX -> R.drawable.bluetooth_settings_max
            BudsType.BOOST -> R.drawable.bluetooth_settings_boost
            else -> R.drawable.bud_side_classic
        }
        view?.findViewById<ImageView>(ViewIds.bluetoothSettingsImage)?.setImageResource(image)

        view?.findViewById<Button>(ViewIds.bluetoothSettingsOpenButton)?.setOnClickListener { openBluetoothSettings(it) }

        // Tying the observers to viewLifecycleOwner stops updates once the view is destroyed, so
        // navigation is not attempted without a view.
        viewModel.connected.observe(viewLifecycleOwner, Observer(::onConnectedChanged))
        viewModel.connecting.observe(viewLifecycleOwner, Observer(::onConnectingChanged))
    }

    override fun onResume() {
        super.onResume()
        analytics.logScreenEnum(requireActivity(), this, AnalyticsScreen.FTS_BLUETOOTH)
    }
}
