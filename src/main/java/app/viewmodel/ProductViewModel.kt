/*
 * Looks up a single product by id through the repository, synchronously on the caller's thread.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import app.shop.CollectionRepository
import app.shop.model.Product

class ProductViewModel(private val storeManager: CollectionRepository) : ViewModel() {
    fun getProduct(productId: String): Product {
        return storeManager.findProduct(productId)
    }
}
