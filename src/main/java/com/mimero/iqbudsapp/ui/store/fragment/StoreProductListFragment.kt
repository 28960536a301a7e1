/*
 * Lists the products of one collection, named by the collectionId and collectionTitle navigation
 * arguments, and opens a product page on tap. The view model loads the collection and publishes it
 * through its collections LiveData, which hands each list to the adapter.
 */
package com.mimero.iqbudsapp.ui.store.fragment

import app.store.ui.ProductAdapter
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import com.mimero.iqbudsapp.R
import app.ui.extensions.navigateTo
import app.ui.extensions.setToolbarTitle
import app.ui.extensions.setupNavigation
import androidx.recyclerview.widget.RecyclerView
import app.store.StoreProductListFragmentArgs
import app.store.StoreProductListFragmentDirections
import app.viewmodel.CollectionListViewModel

class StoreProductListFragment(
    private val viewModelFactory: ViewModelProvider.Factory
) : Fragment(R.layout.fragment_store_product_list) {

    private val productRecycler get() = requireView().findViewById<RecyclerView>(R.id.productRecycler)

    val args: StoreProductListFragmentArgs by navArgs()

    private lateinit var viewModel: CollectionListViewModel

    private val adapter: ProductAdapter =
        ProductAdapter()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        setupNavigation(R.id.storeNavHostFragment)

        viewModel = ViewModelProvider(this, viewModelFactory)[CollectionListViewModel::class.java]

        // The tapped row's id becomes the productId argument of the product page.
        adapter.productClickListener = { id ->
            val directions = StoreProductListFragmentDirections.actionStoreProductListFragmentToStoreProductFragment(
                id)
            navigateTo(directions)
        }

        productRecycler?.layoutManager = LinearLayoutManager(requireContext())
        productRecycler?.setHasFixedSize(true)
        productRecycler?.adapter = adapter

        // Registered before loadCollection is called and bound to the view lifecycle, so updates
        // stop when the view is destroyed.
        viewModel.collections.observe(viewLifecycleOwner) { products ->
            adapter.submitProducts(products)
        }

        viewModel.loadCollection(args.collectionId)

        // The title comes from the navigation argument, so it is set without waiting for the
        // products to load.
        setToolbarTitle(args.collectionTitle)
    }
}
