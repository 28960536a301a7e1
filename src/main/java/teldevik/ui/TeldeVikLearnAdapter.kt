package teldevik.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mimero.iqbudsapp.R

/**
 * The tiles of My Buds Learn, read from the view model's option list (rebuilt in place); a tap
 * hands the tile's name resource to the click listener.
 */
class TeldeVikLearnAdapter(private val options: List<TeldeVikItem>) :
    RecyclerView.Adapter<TeldeVikLearnAdapter.ViewHolder>() {

    /**
     * Null until setOnItemClick is called, so taps before that do nothing; unlike the My Buds
     * rows, every tile takes taps whatever its isEnabled.
     */
    private var onItemClick: ((Int) -> Unit)? = null

    fun setOnItemClick(listener: (Int) -> Unit) {
        onItemClick = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_my_buds_learn_option, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = options[position]
        holder.icon.setImageResource(item.iconId)
        holder.name.setText(item.nameId)
        holder.itemView.setOnClickListener { onItemClick?.invoke(item.nameId) }
    }

    /**
     * Reads the given list itself, not a copy: when it is rebuilt in place, the owner must notify
     * this adapter.
     */
    override fun getItemCount(): Int = options.size

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.myBudsLearnOptionIcon)
        val name: TextView = view.findViewById(R.id.myBudsLearnOptionName)
    }
}
