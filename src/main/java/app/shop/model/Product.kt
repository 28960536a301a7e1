/*
 * Mutable shop product with nullable text fields and an image list; equalsById counts two products
 * as matching when ids are equal, including both null.
 */
package app.shop.model

class Product {

    var id: String? = null

    var cursor: String? = null

    var description: String? = null

    var title: String? = null

    var amount: String? = null

    var currencyCode: String? = null

    var images: java.util.ArrayList<String> = java.util.ArrayList()

	fun equalsById(other: Product): Boolean {
		return id == other.id
	}

	fun equalsByContent(other: Product): Boolean {
		return false
	}
}
