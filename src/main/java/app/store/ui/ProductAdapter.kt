/*
 * Shows products in a RecyclerView as cards with a title, the first image and a price.
 * submitProducts diffs the new list against the current one with ProductDiffCallback, stores the
 * new list and then dispatches the changes. A tap on a card reports the product id to
 * productClickListener, and nothing happens when the product has no id.
 */
package app.store.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.shop.model.Product
import app.ui.extensions.formatPrice
import com.facebook.drawee.view.SimpleDraweeView
import com.mimero.iqbudsapp.R
import android.widget.TextView
import androidx.cardview.widget.CardView
import java.util.Locale

class ProductAdapter : RecyclerView.Adapter<ProductAdapter.ProductViewHolder>() {

    private var products = mutableListOf<Product>()
    /**
     * Receives only the product id. While it is null, taps have no effect.
     */
    var productClickListener: ((productId: String) -> Unit)? = null

    override fun getItemCount() = products.size

    override fun onBindViewHolder(holder: ProductViewHolder, position: Int) {
        holder.bind(products[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductViewHolder {
        return ProductViewHolder(
                LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_store_product, parent, false)
        )
    }

    /**
     * DiffUtil first asks the comparator whether two products share an id. For matched pairs it
     * then asks whether their content is equal, and from both answers it derives inserts,
     * removals, moves and rebinds.
     */
    fun submitProducts(newItems: List<Product>) {
        val comparator = object : ProductComparator {
            override fun equalsById(oldItem: Product, newItem: Product) = oldItem.equalsById(newItem)
            override fun equalsByContent(oldItem: Product, newItem: Product) = oldItem.equalsByContent(newItem)
        }
        with(DiffUtil.calculateDiff(ProductDiffCallback(products, newItems, comparator))) {
            // The list is stored before dispatch, because the dispatched notifications trigger
            // binds that read products.
            products = newItems.toMutableList()
            dispatchUpdatesTo(this@ProductAdapter)
        }
    }

    inner class ProductViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {

        private val titleView = view.findViewById<TextView>(R.id.storeProductItemTextView)
        private val imageView = view.findViewById<SimpleDraweeView>(R.id.storeProductItemImageView)
        private val cardView = view.findViewById<CardView>(R.id.storeProductItemCardView)
        private val priceView = view.findViewById<TextView>(R.id.storeProductItemPriceTextView)

        private fun handleItemClick(product: Product) {
            product.id?.let { productId ->
                productClickListener?.invoke(productId)
            }
        }

        fun bind(product: Product) {
            titleView?.text = product.title
            // A product with no images gets an empty string instead of an index into an empty
            // list.
            val imageUrl = if (product.images.isNotEmpty()) product.images[0] else ""
            imageView?.setImageURI(imageUrl)
            // A null amount sets the price text to null. Any other amount is formatted with
            // Locale.US rather than the device locale.
            priceView?.text = product.amount?.formatPrice(Locale.US)
            // The listener is set again on every bind so that a recycled holder reports the
            // product it currently shows.
            cardView?.setOnClickListener { handleItemClick(product) }
        }
    }
    
    /**
     * Bridges the old and new product lists to DiffUtil. Positions index each list, and
     * comparisons are delegated to ProductComparator.
     */
    class ProductDiffCallback(private val oldProductList: List<Product>,
                              private val newProductList: List<Product>,
                              private val productComparator: ProductComparator) : DiffUtil.Callback() {

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldProduct = oldProductList[oldItemPosition]
            val newProduct = newProductList[newItemPosition]
            return productComparator.equalsById(oldProduct, newProduct)
        }

        override fun getOldListSize() = oldProductList.size

        override fun getNewListSize() = newProductList.size

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldProduct = oldProductList[oldItemPosition]
            val newProduct = newProductList[newItemPosition]
            return productComparator.equalsByContent(oldProduct, newProduct)
        }

    }

    interface ProductComparator {
        fun equalsById(oldItem: Product, newItem: Product): Boolean
        fun equalsByContent(oldItem: Product, newItem: Product): Boolean
    }
}
