/*
 * Mutable product collection with nullable fields and a product list; equalsById counts two
 * collections as matching when ids are equal, including both null.
 */
package app.shop.model

class ProductCollection {

    var id: String? = null

    var image: String? = null

    var cursor: String? = null

    var description: String? = null

    var title: String? = null

    var products: java.util.ArrayList<Product>? = null

    fun equalsById(other: ProductCollection): Boolean {
        return id == other.id
    }

    fun equalsByContent(other: ProductCollection): Boolean {
        return false
    }
}
