/*
 * Hosts the World page. A horizontal row of feature cards is fed by WorldViewModel.features, and a
 * location button's text follows locationName. A nested NavController, found in onActivityCreated,
 * swaps the page below the cards; card taps and the location button both navigate in it, popping
 * back to the volume page. The fragment also acts as help and EQ host, routing every hint to one
 * help text view. The reset menu item resets the view model, the location selector page if it is
 * the one shown, and the outer reset listener.
 */
package com.mimero.iqbudsapp.ui.world.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.navigation.navOptions
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsTracker
import app.locationselector.WorldFeatureAdapter
import app.settingsui.WorldViewModel
import app.ui.binding.LocationSelectorBinding
import app.ui.binding.WorldFeaturesBindingImpl
import com.mimero.iqbudsapp.R
import help.HelpHost

/**
 * The World page: the current location on the location button, the feature cards (Volume with
 * SINC, EQ and Focus under it) and, below them, the page of the selected card or the location
 * selector in a nested nav host. It shows the help texts of those pages and resets the location
 * from its menu.
 */
class WorldFragment(
    private val viewModelFactory: ViewModelProvider.Factory,
    private val analytics: AnalyticsTracker
) : Fragment(), HelpHost, EQFragmentListener {

    /**
     * Implemented by an outer object that must react after a reset from the menu; it is looked up
     * at attach time.
     */
    interface OnLocationResetListener {
        fun onLocationReset()
    }

    private lateinit var viewModel: WorldViewModel
    /**
     * Set in onCreateView and cleared in onDestroyView, so the fragment holds no views while it
     * has none.
     */
    private var binding: LocationSelectorBinding? = null
    private val adapter = WorldFeatureAdapter()
    private var navController: NavController? = null
    private var locationResetListener: OnLocationResetListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = WorldFeaturesBindingImpl(null, inflater.inflate(R.layout.fragment_world, container, false))
        return binding?.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProvider(this, viewModelFactory)[WorldViewModel::class.java]
        // Null when the nested nav host fragment is not found, in which case card taps and the
        // location button do nothing.
        navController = childFragmentManager.findFragmentById(R.id.worldFeatureNavHostFragment)?.findNavController()

        view?.findViewById<RecyclerView>(R.id.worldFeaturesRecyclerView)?.let {
            it.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
            it.adapter = adapter
        }
        // A card opens its page in place of the one shown, so back leaves the World tab.
        adapter.selectionListener = { navId, extras ->
            navController?.navigate(navId, extras, navOptions {
                // Without inclusive, popUpTo keeps the volume page and removes everything above it
                // before the new page is pushed.
                popUpTo(R.id.worldVolumeFragment)
                // Tapping the card of the page already on top adds no second copy of it.
                launchSingleTop = true
            })
        }
        viewModel.features.observe(viewLifecycleOwner) { features ->
            adapter.features = features
            view?.findViewById<TextView>(R.id.worldOffHelpText)?.visibility =
                if (features.firstOrNull()?.isVisible == false) View.VISIBLE else View.GONE
        }
        viewModel.locationName.observe(viewLifecycleOwner) { binding?.setLocationSelectorButtonText(it) }
        binding?.locationSelectorButton?.setOnClickListener {
            // The location selector replaces whatever page is above the volume page; unlike the
            // cards, this navigation is not single-top.
            navController?.navigate(R.id.locationSelectorFragment, null, navOptions { popUpTo(R.id.worldVolumeFragment) })
        }

        // The notice shows only when Focus can be shown and TorvaNix mode is available, both at
        // once.
        view?.findViewById<View>(R.id.worldEaridNotifLayout)?.visibility =
            if (viewModel.canShowFocus() && viewModel.isTorvaNixModeAvailable) View.VISIBLE else View.GONE
        view?.findViewById<View>(R.id.worldNotifClose)?.setOnClickListener {
            // The notice is recorded as seen in the view model and then hidden at once, without
            // waiting for any update.
            viewModel.markWorldIntroSeen()
            view?.findViewById<View>(R.id.worldEaridNotifLayout)?.visibility = View.GONE
        }
        // The help text starts hidden each time the view is set up, and setHasOptionsMenu lets
        // onCreateOptionsMenu add the reset item.
        hideHelp()
        setHasOptionsMenu(true)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The listener is the context, the parent fragment or the grandparent fragment
        locationResetListener = (context as? OnLocationResetListener)
            ?: (parentFragment as? OnLocationResetListener)
            ?: (parentFragment?.parentFragment as? OnLocationResetListener)
    }

    override fun onDetach() {
        locationResetListener = null
        super.onDetach()
    }

    override fun onResume() {
        super.onResume()
        // Asks the view model to refresh the features each time the page resumes.
        viewModel.refreshFeatures()
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_world, menu)
    }

    /**
     * Reset sends the current location's defaults to the buds; the pages re-read them once the
     * buds have answered.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Any other item goes to the default handling.
        if (item.itemId != R.id.menuWorldReset) return super.onOptionsItemSelected(item)
        analytics.logEvent(AnalyticsEvent.LOCATION_RESET)
        viewModel.resetWorld()
        (childFragmentManager.findFragmentById(R.id.worldFeatureNavHostFragment)
            ?.childFragmentManager?.primaryNavigationFragment as? LocationSelectorFragment)?.resetLocationView()
        locationResetListener?.onLocationReset()
        return true
    }

    override fun showHelp(textId: Int) {
        view?.findViewById<TextView>(R.id.worldFeatureHelpText)?.apply {
            setText(textId)
            visibility = View.VISIBLE
        }
    }

    override fun hideHelp() {
        view?.findViewById<TextView>(R.id.worldFeatureHelpText)?.visibility = View.GONE
    }

    /**
     * EQ hints share the help text view with the other pages, and a preset reset hides it again.
     */
    override fun showHint(textId: Int) = showHelp(textId)

    override fun onPresetReset() = hideHelp()
}
