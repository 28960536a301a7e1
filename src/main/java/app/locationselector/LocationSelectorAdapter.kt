/*
 * Shows RangeSetting rows, each with an icon, a title, a description and a favourite toggle, and
 * reports user actions through three optional listeners. In normal mode a row is highlighted when
 * its label equals filter, and at most four rows can be favourited, as counted by selectedCount.
 * In filter mode the favourite buttons are hidden, and rows are highlighted only after a card has
 * been tapped. Every tap rebinds all rows, because each row depends on these shared flags.
 */
package app.locationselector

import android.content.Context
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.mimero.iqbudsapp.R
import java.util.Collections

class LocationSelectorAdapter: RecyclerView.Adapter<LocationSelectorAdapter.LocationSelectorViewHolder>() {

    /**
     * Assigning a new list recounts its enabled items, so the four-favourite cap starts from the
     * right number.
     */
    var items: ArrayList<RangeSetting> = arrayListOf()
        set(value) {
            field = value
            selectedCount = field.count { it.enabled }
            notifyDataSetChanged()
        }

    /**
     * Called with a row's label and its new favourite state when its favourite button is toggled.
     */
    var selectionListener: ((String, Boolean) -> Unit)? = null
    var favouriteListener: ((String) -> Unit)? = null
    /**
     * Receives the original and target positions after the list has been reordered.
     */
    var reorderListener: ((Int, Int) -> Unit)? = null

    var filter: String? = null
    var filterEnabled = false
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Set by the first card tap and not reset here; while filterEnabled is true, it decides
     * whether rows are highlighted.
     */
    private var favouritePending = false
    private var selectedCount = 0

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: LocationSelectorViewHolder, position: Int) {
        val locationSelectorOption: RangeSetting? = items[position]
        locationSelectorOption?.let { holder.bind(it) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LocationSelectorViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_location_selector, parent, false)
        return LocationSelectorViewHolder(view)
    }

    /**
     * Moves one item through adjacent swaps. Moving 1 to 3 swaps (1,2) and then (2,3), so the item
     * lands at 3 and the old items 2 and 3 each move up one place; moving 3 to 1 swaps (3,2) and
     * then (2,1). The list assigned to items is reordered in place.
     */
    fun moveItem(oldPosition: Int, newPosition: Int) {

        if (oldPosition < newPosition) {
            for (i in oldPosition until newPosition) {
                Collections.swap(items, i, i + 1)
            }
        } else {
            for (i in oldPosition downTo newPosition + 1) {
                Collections.swap(items, i, i - 1)
            }
        }

        reorderListener?.invoke(oldPosition, newPosition)
        notifyItemMoved(oldPosition, newPosition)
    }

    inner class LocationSelectorViewHolder(private val view: View): RecyclerView.ViewHolder(view) {

        private var cardView: CardView? = itemView.findViewById(R.id.locationSelectorItemCardView)
        private val iconView: ImageView? = itemView.findViewById(R.id.locationSelectorItemIcon)
        private val titleView: TextView? = itemView.findViewById(R.id.locationSelectorItemTitle)
        private val descriptionView: TextView? = itemView.findViewById(R.id.locationSelectorItemDescription)
        private val favouriteButton: ImageButton? = itemView.findViewById(R.id.locationSelectorItemFavouriteButton)
        private val context: Context = itemView.context

        private fun setSelectedState(selected: Boolean) {
            cardView?.isSelected = selected
            titleView?.isSelected = selected
            descriptionView?.isSelected = selected
        }

        fun bind(locationSelectorOption: RangeSetting) {

            // minimum is used as a drawable resource id and maximum as a string resource id; when
            // either is null, the view keeps its previous content.
            locationSelectorOption.minimum?.let { iconViewId ->
                iconView?.setImageResource(iconViewId)
            }

            titleView?.text = locationSelectorOption.label

            locationSelectorOption.maximum?.let { descriptionViewId ->
                descriptionView?.text = context.getString(descriptionViewId)
            }

            if (filterEnabled) {

                favouriteButton?.visibility = View.INVISIBLE

                if (favouritePending) {
                    val selected = filter == locationSelectorOption.label
                    setSelectedState(selected)
                }

            } else {

                val selected = filter == locationSelectorOption.label
                setSelectedState(selected)

                favouriteButton?.visibility = View.VISIBLE
                favouriteButton?.isSelected = locationSelectorOption.enabled
                // A row that is already a favourite stays toggleable, and the others are disabled
                // once four rows are favourites: with selectedCount at 4, only those four buttons
                // can be pressed.
                favouriteButton?.isEnabled = favouriteButton?.isSelected == true || selectedCount < 4
                favouriteButton?.setOnClickListener {
                    // The new state is read back from the view, so the listener, the item and the
                    // count all use the toggled value. Rebinding every row then checks the other
                    // buttons' enabled state against the cap.
                    it.isSelected = !it.isSelected
                    locationSelectorOption.label?.let { optionLabel ->
                        selectionListener?.invoke(optionLabel, it.isSelected)
                        locationSelectorOption.enabled = it.isSelected
                        selectedCount += if (it.isSelected) 1 else -1
                        notifyDataSetChanged()
                    }
                }

            }

            cardView?.setOnClickListener {
                it.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING)
                locationSelectorOption.label?.let { optionLabel ->
                    favouritePending = true
                    favouriteListener?.invoke(optionLabel)
                    notifyDataSetChanged()
                }
            }
        }

    }
}
