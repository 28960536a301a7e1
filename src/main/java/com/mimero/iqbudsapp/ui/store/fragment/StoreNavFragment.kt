/*
 * Hosts the store's nested navigation graph and, on some destinations, lets the back button pop
 * that graph instead of reaching the activity. A back callback is created disabled and registered
 * against the view lifecycle. It is switched on or off each time the nested controller changes
 * destination.
 */
package com.mimero.iqbudsapp.ui.store.fragment

import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.fragment.NavHostFragment
import com.mimero.iqbudsapp.R
import app.ui.extensions.setToolbarTitle

class StoreNavFragment : Fragment(R.layout.fragment_store_nav) {

    private var navController: NavController? = null

    private var currentDestination: NavDestination? = null

    private val backPressCallback : OnBackPressedCallback =
        object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            navController?.popBackStack()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val host = childFragmentManager.findFragmentById(R.id.storeNavHostFragment) as? NavHostFragment
        navController = host?.navController

        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            backPressCallback
        )

        // Enabled when the previous destination was the collection list or the new one is the
        // product list or product page. currentDestination is updated only after this check, so
        // during the check it still holds the prior destination.
        navController?.addOnDestinationChangedListener { _, destination, _ ->
            backPressCallback.isEnabled = when {
                currentDestination?.id == R.id.storeCollectionListFragment -> true
                destination.id == R.id.storeProductListFragment -> true
                destination.id == R.id.storeProductFragment -> true
                else -> false
            }

            currentDestination = destination
        }

        setToolbarTitle(R.string.store_title)
    }
}
