/*
 * Lists store collections from CollectionViewModel in a RecyclerView with pull-to-refresh, and
 * opens either a product or a product list when a row is tapped. The view model's collections feed
 * the adapter, and its fetch state drives the refresh spinner, which stays on only while that
 * state is FETCHING.
 */
package com.mimero.iqbudsapp.ui.store.fragment

import app.store.ui.CollectionAdapter
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.mimero.iqbudsapp.R
import app.ui.extensions.setToolbarTitle
import app.ui.extensions.setupNavigation
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.store.StoreFragmentDirections
import app.viewmodel.CollectionViewModel

class StoreCollectionListFragment(
    private val viewModelFactory: ViewModelProvider.Factory
) : Fragment(R.layout.fragment_store_collection_list) {

    private val collectionRecycler get() = requireView().findViewById<RecyclerView>(R.id.collectionRecycler)
    private val swipeRefresh get() = requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)

    private lateinit var viewModel: CollectionViewModel

    private val adapter: CollectionAdapter =
        CollectionAdapter()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        setupNavigation(R.id.storeNavHostFragment)

        viewModel =
            ViewModelProvider(this, viewModelFactory)[CollectionViewModel::class.java]

        collectionRecycler?.layoutManager = LinearLayoutManager(requireContext())
        collectionRecycler?.setHasFixedSize(true)

        // If the cursor lookup for the tapped collection yields a product id, that product's page
        // opens directly; a null result opens the collection's product list with its id and title.
        adapter.collectionClickListener = { id, title ->
            val singleProductId = viewModel.getCollectionCursor(id)
            val directions = when {
                singleProductId != null ->
                    StoreFragmentDirections.actionStoreCollectionListFragmentToStoreProductFragment(singleProductId)
                else -> StoreFragmentDirections.actionStoreCollectionListFragmentToStoreProductListFragment(id, title)
            }
            findNavController().navigate(directions)
        }

        collectionRecycler?.adapter = adapter

        // Each pull calls reset and then fetchMore; the spinner is turned off by the fetchState
        // observer below, not here.
        swipeRefresh?.setOnRefreshListener {
            viewModel.reset()
            viewModel.fetchMore()
        }

        // Both observers are bound to viewLifecycleOwner, so they stop when the view is destroyed
        // and do not pile up if the view is created again.
        viewModel.collections.observe(viewLifecycleOwner) { adapter.submitCollections(it) }
        viewModel.fetchState.observe(viewLifecycleOwner) {
            swipeRefresh.isRefreshing = it == CollectionViewModel.FetchState.FETCHING
        }

        setToolbarTitle(R.string.store_title)
    }
}
