/*
 * Drives the search step of the buds setup from its view model's LiveData. The Bluetooth state
 * starts or stops the search. The location check decides whether the search-again button shows. A
 * found name reveals the pair button. A connection hands control to the NextNavigator found on
 * attach. onResume checks location each time the screen comes to the front, and onPause stops both
 * the search and the status listening. Pairing continues on the connecting screen through a
 * navigation action.
 */
package com.mimero.iqbudsapp.ui.pairing.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import app.pairing.PairingSearchViewModel
import app.ui.extensions.setToolbarTitle
import com.mimero.iqbudsapp.R
import navigation.NextNavigator

/**
 * Searches for buds near the phone while Bluetooth is on, offers the closest to pair, and moves on
 * to connecting once pairing starts. Buds already connected move the setup on at once.
 */
class PairingFragment(
    private val viewModelFactory: ViewModelProvider.Factory
) : Fragment(R.layout.fragment_pairing) {

    private lateinit var viewModel: PairingSearchViewModel

    private var listener: NextNavigator? = null

    /**
     * These are looked up on every read, so they are null while there is no view, and every use
     * goes through a safe call.
     */
    private val statusText get() = view?.findViewById<TextView>(R.id.pairingStatusText)
    private val budsNameText get() = view?.findViewById<TextView>(R.id.pairingBudsNameText)
    private val pairButton get() = view?.findViewById<Button>(R.id.pairingPairButton)
    private val searchAgainButton get() = view?.findViewById<Button>(R.id.pairingSearchAgainButton)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = requireContext() as? NextNavigator
            ?: parentFragment as? NextNavigator
            ?: parentFragment?.parentFragment as? NextNavigator
    }

    override fun onDetach() {
        listener = null
        super.onDetach()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        viewModel = ViewModelProvider(this, viewModelFactory)[PairingSearchViewModel::class.java]
        setToolbarTitle(R.string.setup_pairing_title)

        // True starts the search; false or null stops it and shows the Bluetooth-off text.
        viewModel.getBluetoothEnabled().observe(viewLifecycleOwner) { enabled ->
            if (enabled == true) {
                statusText?.setText(R.string.setup_pairing_searching)
                viewModel.startSearch()
            } else {
                viewModel.stopSearch()
                statusText?.setText(R.string.setup_pairing_bluetooth_off)
            }
        }
        // The button shows only when location is required; false or null hides it and leaves the
        // status text as it was.
        viewModel.getLocationRequired().observe(viewLifecycleOwner) { required ->
            if (required == true) statusText?.setText(R.string.setup_pairing_location_required)
            searchAgainButton?.visibility = if (required == true) View.VISIBLE else View.GONE
        }
        // A null name clears the label and hides the pair button; any other name shows both, along
        // with the found text.
        viewModel.getDeviceName().observe(viewLifecycleOwner) { name ->
            budsNameText?.text = name
            pairButton?.visibility = if (name != null) View.VISIBLE else View.GONE
            if (name != null) statusText?.setText(R.string.setup_pairing_found)
        }
        viewModel.getConnectedState().observe(viewLifecycleOwner) { connected ->
            if (connected == true) listener?.navigateNext()
        }

        // The search stops before pairing starts, then the connecting screen takes over.
        pairButton?.setOnClickListener {
            viewModel.stopSearch()
            viewModel.startPairing()
            findNavController().navigate(R.id.action_pairingFragment_to_pairingConnectingFragment)
        }
        // This is the same pair of steps that onPause and onResume run, done at once: status
        // listening stops, then location is checked again.
        searchAgainButton?.setOnClickListener {
            viewModel.stopStatusListening()
            viewModel.checkLocationStatus()
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the foreground, including when the connecting screen pops back
        // here.
        viewModel.checkLocationStatus()
    }

    override fun onPause() {
        // Both stop whenever the screen leaves the foreground.
        viewModel.stopSearch()
        viewModel.stopStatusListening()
        super.onPause()
    }
}
