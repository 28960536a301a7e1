/*
 * Keeps its own copy of the option rows and shows each as an icon and a name. Binding dims a
 * disabled row and ignores taps on it, and an enabled row hands its name resource id to the
 * optional onOptionClick callback, so that id is what tells the options apart.
 */
package teldevik.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mimero.iqbudsapp.R

/**
 * The option rows of My Buds: icon and name; a tap on an enabled row hands its name resource to
 * [onOptionClick].
 */
class TeldeVikAdapter : RecyclerView.Adapter<TeldeVikAdapter.ViewHolder>() {

    var onOptionClick: ((Int) -> Unit)? = null

    /**
     * setTeldeVikList copies the given rows in here, so later changes to the caller's list don't
     * show until it is set again.
     */
    private val items = ArrayList<TeldeVikItem>()

    fun setTeldeVikList(list: ArrayList<TeldeVikItem>) {
        items.clear()
        items.addAll(list)
        // Redraws every row, since the whole list may have changed.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_my_buds_option, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.icon.setImageResource(item.iconId)
        holder.name.setText(item.nameId)
        holder.itemView.isEnabled = item.isEnabled
        // Alpha is set in both branches because a recycled holder keeps the previous row's
        // opacity.
        holder.itemView.alpha = if (item.isEnabled) 1.0f else 0.4f
        holder.itemView.setOnClickListener {
            if (item.isEnabled) {
                onOptionClick?.invoke(item.nameId)
            }
        }
    }

    override fun getItemCount(): Int = items.size

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.myBudsOptionIcon)
        val name: TextView = view.findViewById(R.id.myBudsOptionName)
    }
}
