/*
 * Shows a list of product collections in a RecyclerView, with each row a card holding a title and
 * an image. Callers pass a full new list to submitCollections, which diffs it against the current
 * list through CollectionDiffCallback, stores the new list and then dispatches the changes, so
 * RecyclerView rebinds only the rows that changed. Binding gives the row at position 0 a different
 * style from the rest. A tap on a card reports the collection's id and description to
 * collectionClickListener.
 */
package app.store.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.shop.model.ProductCollection
import app.ui.extensions.dpToPxRounded
import com.facebook.drawee.view.SimpleDraweeView
import com.mimero.iqbudsapp.R
import android.widget.TextView
import androidx.cardview.widget.CardView
import kotlin.math.roundToInt

class CollectionAdapter : RecyclerView.Adapter<CollectionAdapter.CollectionViewHolder>() {

    /**
     * Current rows. submitCollections replaces the whole list rather than editing it in place, so
     * each diff compares the previous snapshot with the new one.
     */
    private var collections = mutableListOf<ProductCollection>()
    /**
     * Set by the owner to receive taps; while it is null, taps do nothing. It is called with the
     * collection id and its description, or with an empty string when the description is null.
     */
    var collectionClickListener: ((collectionHandle: String, collectionName: String) -> Unit)? = null

    override fun getItemCount() = collections.size

    override fun onBindViewHolder(holder: CollectionViewHolder, position: Int) {
        // Only position 0 gets the highlighted style, so which item is highlighted depends on list
        // order, not on the item itself.
        holder.bind(collections[position], position == 0)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CollectionViewHolder {
        return CollectionViewHolder(
                LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_store_collection, parent, false)
        )
    }

    /**
     * Replaces the whole list. For example, with old [A, B] and new [B, C], DiffUtil matches by
     * id, reports A removed and C inserted, and rebinds B only if its content check fails.
     */
    fun submitCollections(newItems: List<ProductCollection>) {
        val comparator = object : CollectionComparator {
            override fun equalsById(oldItem: ProductCollection, newItem: ProductCollection) = oldItem.equalsById(newItem)
            override fun equalsByContent(oldItem: ProductCollection, newItem: ProductCollection) = oldItem.equalsByContent(newItem)
        }

        // The diff is computed before the field is reassigned, and the callback keeps its own
        // reference to the old list, so the reassignment below does not disturb it.
        with(DiffUtil.calculateDiff(CollectionDiffCallback(collections, newItems, comparator))) {
            // This must happen before dispatchUpdatesTo, because the dispatched notifications make
            // RecyclerView call getItemCount and onBindViewHolder, which read this field.
            collections = newItems.toMutableList()
            dispatchUpdatesTo(this@CollectionAdapter)
        }
    }

    /**
     * Inner so that taps can reach the adapter's collectionClickListener. Views are looked up once
     * per holder, and findViewById returns null when the layout lacks an id, hence the safe calls
     * in bind.
     */
    inner class CollectionViewHolder(private val view: View) :
            RecyclerView.ViewHolder(view) {

        private val titleView = view.findViewById<TextView>(R.id.storeCollectionTextView)
        private val imageView = view.findViewById<SimpleDraweeView>(R.id.storeCollectionImageView)
        private val cardView = view.findViewById<CardView>(R.id.storeCollectionCardView)

        private fun handleItemClick(collection: ProductCollection) {
            // A collection with no id is still tappable, but the tap is silent.
            collection.id?.let { id ->
                collectionClickListener?.invoke(id, collection.description ?: "")
            }
        }

        fun bind(collection: ProductCollection, isFirst: Boolean) {
            // 12dp converted to whole pixels. Normal rows use it on every side, and the first row
            // uses it on the left and right.
            val padding = dpToPxRounded(view, 12f).roundToInt()

            // Holders are recycled, so each branch sets every property the other branch changes.
            // If a reset were dropped from the else branch, the first row's raised,
            // white-on-drawable look would leak into whichever row reuses that holder.
            if (isFirst) {
                //Make the first item stand out
                val drawable = ContextCompat.getDrawable(view.context, R.drawable.background_connect_again)
                val color = ContextCompat.getColor(view.context, android.R.color.white)
                titleView?.also {
                    it.background = drawable
                    it.setTextColor(color)
                    // The first title is shifted 6dp down, raised with 3dp elevation and padded
                    // 16dp on the top and bottom.
                    it.translationY = dpToPxRounded(view, 6f)
                    it.elevation = dpToPxRounded(view, 3f)
                    val extraVerticalPadding = dpToPxRounded(view, 16f).roundToInt()
                    it.setPadding(padding, extraVerticalPadding, padding, extraVerticalPadding)
                }

            } else {
                //Give normal style to rest of items
                val textColor = ContextCompat.getColor(view.context, R.color.standard_text_color)
                // This transparent colour replaces the drawable that the first-row branch may have
                // set on a recycled holder.
                val background = ContextCompat.getColor(view.context, android.R.color.transparent)
                titleView?.also {
                    it.setTextColor(textColor)
                    it.setBackgroundColor(background)
                    it.translationY = 0f
                    it.elevation = 0f
                    it.setPadding(padding, padding, padding, padding)
                }
            }

            titleView?.text = collection.description
            imageView?.setImageURI(collection.image)
            // The listener is replaced on each bind so that it captures the collection this holder
            // shows now.
            cardView?.setOnClickListener { handleItemClick(collection) }
        }
    }
    
    /**
     * Adapts the two lists to DiffUtil. Positions index the old and the new list respectively, and
     * the identity and content checks are delegated to the comparator.
     */
    class CollectionDiffCallback(private val oldCollectionList: List<ProductCollection>,
                                 private val newCollectionList: List<ProductCollection>,
                                 private val collectionComparator: CollectionComparator) : DiffUtil.Callback() {

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldCollection = oldCollectionList[oldItemPosition]
            val newCollection = newCollectionList[newItemPosition]
            return collectionComparator.equalsById(oldCollection, newCollection)
        }

        override fun getOldListSize() = oldCollectionList.size

        override fun getNewListSize() = newCollectionList.size

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldCollection = oldCollectionList[oldItemPosition]
            val newCollection = newCollectionList[newItemPosition]
            return collectionComparator.equalsByContent(oldCollection, newCollection)
        }

    }

    /**
     * Lets submitCollections plug in ProductCollection's own checks. equalsById decides whether
     * two entries are the same row, and equalsByContent decides whether a matched row must be
     * rebound.
     */
    interface CollectionComparator {
        fun equalsById(oldItem: ProductCollection, newItem: ProductCollection): Boolean
        fun equalsByContent(oldItem: ProductCollection, newItem: ProductCollection): Boolean
    }
}
