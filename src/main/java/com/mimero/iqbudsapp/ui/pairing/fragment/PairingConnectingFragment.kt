/*
 * Waits on the connecting step of pairing. Once the view model's connected state turns true, it
 * asks the NextNavigator to move on. Once its timeout flag turns true, it swaps in the timeout
 * text and shows a try-again button. The navigator is looked up on attach and cleared on detach,
 * so a value that arrives after detach is not passed on.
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
import app.pairing.ConnectingTimeoutViewModel
import com.mimero.iqbudsapp.R
import navigation.NextNavigator

/**
 * Waits for the buds being paired to connect and then moves the setup on. When they have not
 * connected within the view model's timeout, it says so and offers to search again.
 */
class PairingConnectingFragment(
    private val viewModelFactory: ViewModelProvider.Factory
) : Fragment(R.layout.fragment_pairing_connecting) {

    private lateinit var viewModel: ConnectingTimeoutViewModel

    private var listener: NextNavigator? = null

    /**
     * Takes the context if it is a NextNavigator, else the parent fragment, else the grandparent.
     * If none is, the listener stays null and a connection is not passed on.
     */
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

        // Scoped to this fragment, so the timeout state belongs to this screen.
        viewModel = ViewModelProvider(this, viewModelFactory)[ConnectingTimeoutViewModel::class.java]

        // Only true moves on; false and null are ignored.
        viewModel.getConnectedState().observe(viewLifecycleOwner) { connected ->
            if (connected == true) listener?.navigateNext()
        }
        viewModel.getConnectingTimeout().observe(viewLifecycleOwner) { timedOut ->
            if (timedOut == true) {
                view?.findViewById<TextView>(R.id.pairingConnectingText)?.setText(R.string.setup_pairing_connecting_timeout)
                view?.findViewById<Button>(R.id.pairingTryAgainButton)?.visibility = View.VISIBLE
            }
        }
        // When this screen was reached through PairingFragment's pair button, popping the back
        // stack returns to that search screen.
        view?.findViewById<Button>(R.id.pairingTryAgainButton)?.setOnClickListener {
            findNavController().popBackStack()
        }
    }
}
