package app.shop

import app.shop.model.Product
import app.shop.model.ProductCollection
import standin.shop.StandInShop

/**
 * The shop's collections and their products for the store screens. Collections come from the
 * storefront a page at a time and are kept, with their products, for the product screens, which
 * only open what a fetched page has shown.
 */
class CollectionRepository(private val storefront: StandInShop) {

    /**
     * Keyed by collection id, in fetch order; a page fetched again replaces entries with the same
     * id. Every access locks on this map.
     */
    private val collections = LinkedHashMap<String, ProductCollection>()

    /**
     * Asks for the page after [cursor] (null: the first page); [callback] gets the page's
     * collections, an empty list past the last one, or the Throwable of a failed call. The
     * returned action cancels the call.
     */
    fun fetchCollection(cursor: String?, callback: (Any) -> Unit): () -> Unit {
        val call = storefront.queryCollections(cursor, PAGE_SIZE, object : StandInShop.Callback {
            override fun onResponse(page: List<StandInShop.CollectionEdge>) {
                val fetched = ArrayList(page.map { toCollection(it) })
                synchronized(collections) {
                    // A collection without an id throws here, before the callback runs.
                    fetched.forEach { collections[it.id!!] = it }
                }
                // The callback gets a List on success and a Throwable on failure, so callers tell
                // them apart by type.
                callback(fetched)
            }

            override fun onFailure(error: Throwable) {
                callback(error)
            }
        })
        return { call.cancel() }
    }

    /**
     * The id of the collection's product when it holds exactly one, else null.
     */
    fun getSingleProductId(collectionId: String): String? =
        find(collectionId)?.products?.singleOrNull()?.id

    /**
     * An unknown id gives a new empty list; a known one gives the stored list itself.
     */
    fun getCollectionProducts(collectionId: String): ArrayList<Product> =
        find(collectionId)?.products ?: ArrayList()

    /**
     * Throws NoSuchElementException when no fetched page held the product; if several collections
     * hold it, the first in fetch order wins.
     */
    fun findProduct(productId: String): Product = synchronized(collections) {
        collections.values.flatMap { it.products.orEmpty() }.first { it.id == productId }
    }

    private fun find(collectionId: String): ProductCollection? = synchronized(collections) {
        collections[collectionId]
    }

    private fun toCollection(edge: StandInShop.CollectionEdge) = ProductCollection().apply {
        id = edge.node.id
        cursor = edge.cursor
        title = edge.node.title
        description = edge.node.description
        image = edge.node.image
        products = ArrayList(edge.node.products.map { toProduct(it) })
    }

    private fun toProduct(node: StandInShop.Product) = Product().apply {
        id = node.id
        title = node.title
        description = node.description
        amount = node.price
        currencyCode = node.currencyCode
        images = ArrayList(node.images)
    }

    companion object {
        /**
         * Number of collections asked for per page.
         */
        private const val PAGE_SIZE = 20
    }
}
