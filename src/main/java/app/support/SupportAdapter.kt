/*
 * Binds an expandable list of support categories and their entries. ExpandableAdapter decides
 * which group and child rows exist and calls back here to create and fill their views. Headers
 * show a category name with a closed drop-down arrow. Children are styled by SupportItem.type as
 * plain topic labels, "more articles" rows or tappable articles. An article tap sends the item id
 * to onChildClick; a "more" tap turns its row into a spinner and sends the id to onHeaderClick.
 */
package app.support

import adapters.ExpandableAdapter
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import com.mimero.iqbudsapp.R
import androidx.core.content.ContextCompat
import groups.ItemGroup
import holders.ExpandableChildViewHolder
import holders.ExpandableGroupViewHolder

class SupportAdapter(groups: List<ItemGroup<*>>) :
    ExpandableAdapter<SupportAdapter.HeaderViewHolder, SupportAdapter.ChildViewHolder>(groups) {

    var onChildClick: ((Long) -> Unit)? = null
    var onHeaderClick: ((Long) -> Unit)? = null

    override fun bindChildData(childViewHolder: ChildViewHolder?, groupPosition: Int, group: ItemGroup<*>?, childIndex: Int) {
        // A child row is filled only when the item at childIndex is a SupportItem and its group is
        // a SupportHeader; any other combination leaves the holder as it was.
        val child = (group?.items?.get(childIndex) as? SupportItem) ?: return
        if (group is SupportHeader) {
            childViewHolder?.bindChild(child)
        }
    }

    override fun bindGroupData(groupViewHolder: HeaderViewHolder?, groupPosition: Int, group: ItemGroup<*>?) {
        // Groups that are not SupportHeader are not bound.
        if (group is SupportHeader) {
            groupViewHolder?.bindHeader(group)
        }
    }

    override fun createChildViewHolder(parent: ViewGroup, viewType: Int): ChildViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val viewGroup = layoutInflater.inflate(R.layout.item_support_child, parent, false)
        return ChildViewHolder(viewGroup)
    }

    override fun createGroupViewHolder(parent: ViewGroup, viewType: Int): HeaderViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val viewGroup = layoutInflater.inflate(R.layout.item_support_header, parent, false)
        return HeaderViewHolder(viewGroup)
    }

    inner class HeaderViewHolder(view: View) : ExpandableGroupViewHolder(view) {

        private val titleView = view.findViewById<TextView>(R.id.supportHeaderTextView)

        fun bindHeader(header: SupportHeader) {
            titleView?.run {
                text = header.category
                gravity = Gravity.START
                // The arrow sits at the end edge, so it follows the layout direction, and it is
                // set to the closed icon on every bind whatever the group's expansion state.
                setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.ic_drop_down_arrow_closed,
                    0
                )
            }
        }

    }

    inner class ChildViewHolder(view: View) : ExpandableChildViewHolder(view) {

        private val textView = view.findViewById<TextView>(R.id.supportChildTextView)
        private val progressBar = view.findViewById<ProgressBar>(R.id.supportChildProgressBar)
        private val context = view.context

        fun bindChild(child: SupportItem) {
            // Text, enabled state and spinner visibility are reset on every bind, because a
            // recycled holder may still show the loading state left by onMoreClicked.
            textView?.run {
                text = child.name
                isEnabled = true
            }
            progressBar?.visibility = View.GONE
            // Only 0 and 2 select the special styles; a null type and any other value, such as 1,
            // fall through to the article branch.
            when (child.type) {
                // Topics
                0 -> {
                    textView?.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent))
                    textView?.setTextColor(ContextCompat.getColor(context, android.R.color.black))
                    // Topic rows drop any listener left from an earlier bind, so tapping them does
                    // nothing.
                    textView?.setOnClickListener(null)
                }
                // More articles
                2 -> {
                    textView?.background = ContextCompat.getDrawable(context, R.drawable.selector_support_more_articles)
                    textView?.setTextColor(ContextCompat.getColor(context, android.R.color.black))
                    textView?.setOnClickListener {
                        onMoreClicked(child, this@SupportAdapter, it)
                    }
                }
                // Articles
                else -> {
                    textView?.background = ContextCompat.getDrawable(context, R.drawable.selector_tap_touch_side_option)
                    textView?.setTextColor(ContextCompat.getColor(context, android.R.color.white))

                    textView?.setOnClickListener {
                        onItemClicked(child, this@SupportAdapter, it)
                    }
                }
            }
        }

        private fun onItemClicked(child: SupportItem, adapter: SupportAdapter, view: View) {
            child.id?.let {
                adapter.onChildClick?.invoke(it)
            }
        }

        private fun onMoreClicked(child: SupportItem, adapter: SupportAdapter, view: View) {
            // The listener is removed first, so repeated taps cannot fire onHeaderClick again
            // while loading; the row stays blank and disabled until it is rebound.
            textView?.setOnClickListener(null)
            textView?.text = null
            progressBar?.visibility = View.VISIBLE
            textView?.isEnabled = false
            child.id?.let { adapter.onHeaderClick?.invoke(it) }
        }

    }

}
