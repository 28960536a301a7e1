/*
 * Shows a store intro with one button and moves on to the collection list once the view model's
 * isEnabled flag is false.
 */
package com.mimero.iqbudsapp.ui.store.fragment

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.mimero.iqbudsapp.R
import app.ui.extensions.setupNavigation
import android.widget.Button
import app.viewmodel.SettingsViewModel

class StoreIntroFragment(
    private val viewModelFactory: ViewModelProvider.Factory
) : Fragment(R.layout.fragment_store_intro) {

    private val introButton get() = requireView().findViewById<Button>(R.id.introButton)

    private lateinit var viewModel: SettingsViewModel

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        viewModel = ViewModelProvider(this, viewModelFactory)[SettingsViewModel::class.java]

        setupNavigation(R.id.storeNavHostFragment)

        // Tapping clears the flag before navigating, so a later check of the flag sends the user
        // past the intro.
        introButton?.setOnClickListener {
            viewModel.isEnabled = false
            findNavController().navigate(R.id.storeCollectionListFragment)
        }

        // Checked on every creation; when the flag already reads false, the intro is not left on
        // screen.
        if (!viewModel.isEnabled) {
            findNavController().navigate(R.id.storeCollectionListFragment)
        }
    }

}
