/*
 * Holds the products of one collection in LiveData, set synchronously from the repository by
 * loadCollection, which must run on the main thread because it assigns the value directly.
 */
package app.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.shop.CollectionRepository
import app.shop.model.Product

class CollectionListViewModel(private val storeManager: CollectionRepository) : ViewModel() {

    val collections = MutableLiveData<ArrayList<Product>>()

    fun loadCollection(collectionId: String) {
        collections.value = storeManager.getCollectionProducts(collectionId)
    }

}
