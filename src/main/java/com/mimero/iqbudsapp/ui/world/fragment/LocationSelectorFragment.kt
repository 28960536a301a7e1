/*
 * Shows a list of locations that the user can pick as current, mark as favourite or reorder by
 * dragging, and keeps that list in step with LocationViewModel. The adapter callbacks set up in
 * onActivityCreated pass each user action to the view model and log an analytics event. The view
 * model's LiveData pushes the items and the current location back into the adapter. A host
 * activity or ancestor fragment found in onAttach is told when the current location changes, and
 * three header text views switch between a title, a selected-location text and a tutorial prompt.
 */
package com.mimero.iqbudsapp.ui.world.fragment

import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsTracker
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.mimero.iqbudsapp.R
import app.resources2.ViewIds
import app.locationselector.LocationReorderCallback
import app.locationselector.LocationSelectorAdapter
import app.util.HtmlHelper
import app.settingsui.LocationViewModel

class LocationSelectorFragment(
    private val viewModelFactory: ViewModelProvider.Factory,
    private val analytics: AnalyticsTracker
) : Fragment(R.layout.fragment_location_selector) {

    private lateinit var viewModel: LocationViewModel
    private val adapter = LocationSelectorAdapter()
    /**
     * Set in onAttach and cleared in onDetach, so the fragment holds no host after it detaches.
     */
    private var listener: OnLocationChangedListener? = null

    interface OnLocationChangedListener {
        fun onLocationChanged()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        viewModel = ViewModelProvider(this, viewModelFactory)
            .get(LocationViewModel::class.java)

        // Each emission replaces the adapter's whole item list.
        viewModel.locationItemsLiveData.observe(viewLifecycleOwner) { list ->
            adapter.items = list
        }

        // The current location becomes the adapter's filter, which only has an effect while
        // filterEnabled is true.
        viewModel.currentLocationLiveData.observe(viewLifecycleOwner) { currentLocation ->
            adapter.filter = currentLocation
        }

        // Receives the picked location. When isLocationTorvaNix holds, the header first switches
        // to the results view. The event is then logged and the host notified before the view
        // model records the new current location.
        adapter.favouriteListener = { location ->

            if (viewModel.isLocationTorvaNix) {
                showLocationResultsView()
            }

            analytics.logEvent(AnalyticsEvent.LOCATION_CHANGED, label = location)
            listener?.onLocationChanged()
            viewModel.setCurrentLocation(location)
        }

        // Called when a row's favourite state flips. A true isSelected adds the location to
        // favourites and false removes it, and the logged event follows the same flag.
        adapter.selectionListener = { location, isSelected ->

            viewModel.setLocationFavourite(location, isSelected)

            val event = when {
                isSelected -> AnalyticsEvent.LOCATION_ADDED_TO_FAVOURITES
                else -> AnalyticsEvent.LOCATION_REMOVED_FROM_FAVOURITES
            }

            analytics.logEvent(event, location)
        }

        // Drag indices reach moveLocation unchanged, so the view model's order must match the
        // adapter's positions.
        adapter.reorderListener = { fromIndex, toIndex ->
            viewModel.moveLocation(fromIndex, toIndex)
        }

        // Filtering is turned on under the same isLocationTorvaNix condition that shows the
        // where-are-you prompt, and resetLocationView turns it off again.
        adapter.filterEnabled = viewModel.isLocationTorvaNix

        if (viewModel.isLocationTorvaNix) {
            showWhereAreYouPrompt()
        }

        // If the view has not been created, this lookup and the one below return null, and neither
        // the adapter nor the drag helper is attached.
        view?.findViewById<RecyclerView>(ViewIds.locationList)?.adapter = adapter

        // The reorder callback works on the adapter, which reports moves through the
        // reorderListener set above.
        val callback = LocationReorderCallback(adapter)
        val itemTouchHelper = ItemTouchHelper(callback)
        itemTouchHelper.attachToRecyclerView(view?.findViewById(ViewIds.locationList))
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The activity is checked first, then the parent fragment, then the grandparent. The first
        // one that implements the interface wins, and listener stays null if none of them does.
        listener = requireContext() as? OnLocationChangedListener
            ?: parentFragment as? OnLocationChangedListener
                    ?: parentFragment?.parentFragment as? OnLocationChangedListener
    }

    override fun onDetach() {
        listener = null
        super.onDetach()
    }

    /**
     * Public, so a host can return the header to the title-only state and stop filtering the list
     * by current location.
     */
    fun resetLocationView() {
        showTutorialHint()
        adapter.filterEnabled = false
    }

    private fun showTutorialHint() {
        view?.findViewById<TextView>(ViewIds.locationTitle)?.visibility = View.VISIBLE
        view?.findViewById<TextView>(ViewIds.locationSelectedText)?.visibility = View.GONE
        view?.findViewById<TextView>(ViewIds.locationTutorialText)?.visibility = View.GONE
    }

    private fun showLocationResultsView() {
        // INVISIBLE, unlike GONE, keeps each view's space in the layout.
        view?.findViewById<TextView>(ViewIds.locationTitle)?.visibility = View.INVISIBLE
        view?.findViewById<TextView>(ViewIds.locationSelectedText)?.visibility = View.VISIBLE
        view?.findViewById<TextView>(ViewIds.locationTutorialText)?.visibility = View.INVISIBLE
    }

    private fun showWhereAreYouPrompt() {
        // The string is treated as HTML and converted by HtmlHelper before it is shown.
        val htmlString = getString(R.string.world_tutorial_location_where_are_you)
        view?.findViewById<TextView>(ViewIds.locationTitle)?.visibility = View.INVISIBLE
        view?.findViewById<TextView>(ViewIds.locationSelectedText)?.visibility = View.INVISIBLE
        view?.findViewById<TextView>(ViewIds.locationTutorialText)?.visibility = View.VISIBLE
        view?.findViewById<TextView>(ViewIds.locationTutorialText)?.text =
            HtmlHelper.htmlToSpanned(htmlString)
    }

}
