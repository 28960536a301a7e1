/*
 * Shows a horizontal list of feature cards in which each top-level card can carry a stack of child
 * cards, drawn inside the same item's container either overlapped by a small offset or laid out
 * side by side. Two adapter-level positions record the selection: openedPosition is the top-level
 * card that was tapped, and selectedPosition is the index of a tapped child card. Every tap
 * reports the feature's navId and extras through selectionListener, updates those positions,
 * scrolls the tapped card into view and rebinds every item. Width, translation and colour
 * animations run on ValueAnimator, and the one running colour pulse is kept in a shared field so
 * that any later bind can cancel it.
 */
package app.locationselector

import android.animation.Animator
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.mimero.iqbudsapp.R
import kotlin.properties.Delegates

class WorldFeatureAdapter : RecyclerView.Adapter<WorldFeatureAdapter.ViewHolder>() {

    /**
     * Called with the navId and extras of whichever top-level or child card was tapped, and also
     * when a new feature list resets the selection back to the first feature.
     */
    var selectionListener: ((navId: Int, extra: Bundle?) -> Unit)? = null

    /**
     * Reports the expanded state of the first feature; false is sent whenever that state is
     * cleared or the first feature is bound while visible.
     */
    var stateListener: ((state: Boolean) -> Unit)? = null

    /**
     * The reset runs only when something other than the plain first card is selected and the new
     * first feature is not visible. It moves the selection back to the first feature and reports
     * that feature's navId, so the listener never keeps a selection that the new list hides.
     */
    var features: List<WorldFeature> by Delegates.observable(listOf(), { _, _, newFeatures ->
        if ((openedPosition != 0 || selectedPosition > -1) && newFeatures.isNotEmpty() && !newFeatures[0].isVisible) {
            newFeatures[0].selected = false
            openedPosition = POSITION_PARENT
            selectedPosition = -1
            selectionListener?.invoke(newFeatures[0].navId, newFeatures[0].extras)
        }
        this.notifyDataSetChanged()
    })

    /**
     * Adapter position of the top-level card that was last tapped. It starts at POSITION_PARENT
     * and is compared with adapterPosition to bold the matching card.
     */
    private var openedPosition = 0
    /**
     * When false, bindChildren never starts the colour pulse on a collapsed card.
     */
    var expandable = true
    /**
     * Index into a parent's children list, not an adapter position; -1 means no child is selected,
     * and the top-level card is then drawn as selected.
     */
    private var selectedPosition = -1
    /**
     * Only the most recently started pulse is held here, so clearCardAnimation cancels that one no
     * matter which holder started it.
     */
    private var animator: ValueAnimator? = null

    private var expandedColor: Int? = null
    private var collapsedColor: Int? = null
    private var cardColorStates: ColorStateList? = null

    /**
     * Set from the parent passed to onCreateViewHolder; scrollToFeature uses it only when it turns
     * out to be a RecyclerView.
     */
    private var recyclerView: ViewGroup? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        recyclerView = parent
        val rootView = LayoutInflater.from(parent.context).inflate(R.layout.item_world_feature, parent, false)
        return ViewHolder(rootView)
    }

    override fun getItemCount() = features.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        features[position]?.also { holder.bind(it) }
    }

    private fun runCardColorAnimation(view: CardView) {
        // Goes from the collapsed colour to the expanded colour and back, so the loop repeats
        // without a jump; one full cycle takes 2000 ms.
        val animator = ValueAnimator.ofObject(ArgbEvaluator(), collapsedColor, expandedColor, collapsedColor)
        this.animator = animator
        animator?.addUpdateListener { applyCardColor(view, it) }
        animator?.repeatCount = ValueAnimator.INFINITE
        animator?.duration = 2000
        animator?.let {
            it.start()
        }
    }

    private fun applyCardColor(cardView: CardView, animator: ValueAnimator) {
        (animator.animatedValue as? Int)?.let {
            cardView.setCardBackgroundColor(it)
        }
    }

    private fun runTranslationAnimation(view: View, fromX: Float, toX: Float) {
        ValueAnimator.ofFloat(fromX, toX).apply {
            addUpdateListener { applyTranslationX(view, it) }
            duration = ANIM_TRANSLATION_MILLIS
        }.start()
    }

    private fun ValueAnimator.applyTranslationX(view: View, animator: ValueAnimator) {
        (animator.animatedValue as? Float)?.let {
            view.translationX = it
        }
    }

    /**
     * The width is written into layoutParams on every frame, and onAnimationEnd, if given, runs
     * once when the animator finishes.
     */
    private fun runWidthAnimation(view: View, width: Int, toWidth: Int, onAnimationEnd: (() -> Unit)? = null) {
        ValueAnimator.ofInt(width, toWidth).apply {
            addUpdateListener { applyWidth(view, it) }
            duration = ANIM_WIDTH_MILLIS
            addListener(EndCallbackListener(onAnimationEnd))
        }.start()
    }

    private fun ValueAnimator.applyWidth(view: View, animator: ValueAnimator) {
        (animator.animatedValue as? Int)?.let { width ->
            view.layoutParams?.width = width
            view.requestLayout()
        }
    }

    private fun countAllFeatures(): Int {
        // Counts every card that can be shown, parents plus all their children; for example, 3
        // parents with 2 and 1 children give 6.
        return features.size + features.map { it.children?.size ?: 0 }.sum()
    }

    private fun indexOfFeature(observableFeature: WorldFeature): Int {
        // A top-level match returns its list index directly. Otherwise a child is placed as if its
        // parent's children came right after the parent, so child 2 of feature 1 yields 4.
        var position = features.indexOf(observableFeature)
        if (position == -1) {
            features.forEachIndexed { index, feature ->
                // f[3].children = [A(4), B(5), C(6)]
                val deeperIndex = feature.children?.indexOf(observableFeature) ?: -1
                if (deeperIndex > -1) {
                    return deeperIndex + index + 1
                }
            }
        }
        return position
    }

    /**
     * Wraps an optional callback so that runWidthAnimation can run code when the animation ends.
     */
    class EndCallbackListener(private val onAnimationEnd: (() -> Unit)?) : android.animation.AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator?) {
            onAnimationEnd?.invoke()
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val titleView = itemView.findViewById<TextView>(R.id.worldFeatureTitleTextView)
        private val valueView = itemView.findViewById<TextView>(R.id.worldFeatureValueTextView)
        private val iconView = itemView.findViewById<ImageView>(R.id.worldFeatureImageView)
        private val cardView = itemView.findViewById<CardView>(R.id.worldFeatureCardView)
        private val cardContainer = itemView.findViewById<RelativeLayout>(R.id.worldFeatureCardViewContainer)
        /**
         * Horizontal step between overlapped cards; each child in a collapsed stack sticks out by
         * this much.
         */
        private val collapseOffset = itemView.context.resources.getDimensionPixelSize(R.dimen.world_card_collapse_offset)
        private val cardWidth = itemView.context.resources.getDimensionPixelSize(R.dimen.world_card_width)
        /**
         * Starts at the full card width and is lowered by bind when the cards do not fit the
         * screen; it is never set back to cardWidth in this class.
         */
        private var currentCardWidth = cardWidth
        private val cardMargin = itemView.context.resources.getDimensionPixelSize(R.dimen.world_card_margin)
        private val paddingSmall = itemView.context.resources.getDimensionPixelSize(R.dimen.padding_small)

        /**
         * Screen width minus paddingSmall, written by bind and read by scrollToFeature to find the
         * visible right edge.
         */
        private var availableWidth = 0

        private fun syncChildViews(children: List<WorldFeature>, container: ViewGroup, context: Context) {
            val inflater = LayoutInflater.from(context)
            // Example: a container with 4 views holds 3 child cards; for 1 new child, views 2 and
            // 3 are removed, and for 5 new children, 2 views are inflated.
            val existingViewCount = container.childCount - 1 // subtract top title item
            val newChildCount = children.size
            if (existingViewCount > newChildCount) {
                // Extra child views are removed starting at index newChildCount + 1. Since index 0
                // is the parent card, this keeps the parent and drops only surplus child cards.
                container.removeViews(newChildCount + 1, existingViewCount - newChildCount)
            } else if (newChildCount > existingViewCount) {
                repeat(newChildCount - existingViewCount) {
                    // New views are inserted at index 1, right after the parent card, so the views
                    // already there move toward the end of the container.
                    container.addView(
                        inflater?.inflate(
                            R.layout.item_world_feature,
                            cardContainer,
                            false
                        ), 1
                    )
                }
            }
        }

        /**
         * Used when the feature is expanded. It slides every view after index 0 into an overlapped
         * stack and animates the container to the width of that stack.
         */
        private fun animateCollapse(container: ViewGroup?) {
            container?.children?.let { viewGroupChildren ->
                if (viewGroupChildren.count() > 1) {// don't do animation for single card
                    val childCardCount = viewGroupChildren.count() - 1
                    // Example: 3 views, card width 100, margin 8, offset 20: 3*100 + 16 - 40 =
                    // 276.
                    val expandedContainerWidth =
                        (childCardCount + 1) * currentCardWidth + cardMargin * 2 - collapseOffset * childCardCount
                    viewGroupChildren.forEachIndexed { index, view ->
                        val childIndex = viewGroupChildren.count() - index
                        if (childIndex <= childCardCount) {
                            // With width 100 and offset 20, the view with childIndex 2 moves to
                            // 160 and the view with childIndex 1 moves to 80.
                            val translationX = currentCardWidth * (childIndex) - collapseOffset * (childIndex)
                            runTranslationAnimation(view, view.translationX, translationX.toFloat())
                        }
                    }
                    runWidthAnimation(container, container.width, expandedContainerWidth)
                }
            }
        }

        private fun bindChildren(feature: WorldFeature, children: List<WorldFeature>, container: ViewGroup, context: Context) {
            children.forEachIndexed { index, child ->
                val item = container.getChildAt(container.childCount - 1 - index)
                val titleTextView = item?.findViewById<TextView>(R.id.worldFeatureTitleTextView)
                val cardView = item?.findViewById<CardView>(R.id.worldFeatureCardView)
                val iconView = item?.findViewById<ImageView>(R.id.worldFeatureImageView)
                val valueTextView = item?.findViewById<TextView>(R.id.worldFeatureValueTextView)

                // A child is bold and selected only when its index matches selectedPosition, so
                // the same child index under another parent matches as well.
                val typeface = if (index == selectedPosition) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
                cardView?.layoutParams?.width = currentCardWidth
                cardView?.requestLayout()
                cardView?.isSelected = index == selectedPosition

                // Child cards that are not visible get no click listener and are disabled, which
                // keeps them from changing the selection.
                if (child.isVisible) {
                    cardView?.setOnClickListener {
                        selectionListener?.invoke(child.navId, child.extras)
                        scrollToFeature(child)
                        selectedPosition = index
                        this@WorldFeatureAdapter.notifyDataSetChanged()
                    }
                    cardView?.isEnabled = true
                } else {
                    cardView?.setOnClickListener(null)
                    cardView?.isEnabled = false
                }
                bindLabel(context, valueTextView, child)
                valueTextView?.typeface = typeface
                bindIcon(iconView, child.order)
                titleTextView?.text = context.getString(child.titleId)
                titleTextView?.typeface = typeface

                // Translations are set per child only when the feature is not expanded;
                // animateCollapse below handles the expanded case for all children together.
                if (!feature.isExpanded) {
                    positionChild(index, item, children.size, feature.isVisible, feature.isSelected)
                }
            }
            if (feature.isExpanded) {
                animateCollapse(container)
            } else {
                // Example: card width 100, margin 8, offset 20 and 3 children give 100 + 60 + 16 =
                // 176 collapsed and 4 * 116 = 464 expanded.
                val collapsedContainerWidth = currentCardWidth + (children.size * collapseOffset) + cardMargin * 2
                val expandedContainerWidth = (children.size + 1) * (currentCardWidth + cardMargin * 2)
                // A selected feature animates from its current width to the new one; any other
                // feature jumps straight to the new width.
                if (!feature.isSelected) { // prevent animation on item select
                    container.layoutParams?.width = if (feature.isVisible) expandedContainerWidth else collapsedContainerWidth
                    container.requestLayout()
                } else {
                    val width = if (feature.isVisible) expandedContainerWidth else collapsedContainerWidth
                    runWidthAnimation(container, container.width, width) {
                        // When the animation ends, the parent card starts its colour pulse, but
                        // only if it stayed collapsed, pulsing is allowed and the first card is
                        // the opened one.
                        if (!feature.isVisible && expandable && openedPosition == 0) {
                            cardView?.let { runCardColorAnimation(it) }
                        }
                    }
                }
            }
        }

        /**
         * The order value is used directly as a drawable resource id. When it is null, the icon is
         * made invisible, so it still keeps its space in the layout.
         */
        private fun bindIcon(view: ImageView?, value: Int?) = value?.let {
            view?.visibility = View.VISIBLE
            view?.setImageResource(it)
        } ?: run {
            view?.visibility = View.INVISIBLE
        }

        /**
         * A badgeCount is a string resource id and takes precedence over the flag; when both are
         * null, the label's text and visibility are left unchanged.
         */
        private fun bindLabel(context: Context, labelView: TextView?, feature: WorldFeature?) {
            val badgeCount = feature?.badgeCount
            val flag = feature?.flagged
            when {
                badgeCount != null -> {
                    labelView?.visibility = View.VISIBLE
                    labelView?.text = context.getString(badgeCount)
                }
                // A false flag shows the off text and a true flag hides the label.
                flag != null -> when (flag) {
                    false -> {
                        labelView?.visibility = View.VISIBLE
                        labelView?.text = context.getString(R.string.world_feature_off)
                    }
                    else -> {
                        labelView?.visibility = View.INVISIBLE
                    }
                }
            }
        }

        private fun positionChild(index: Int, view: View?, featuresSize: Int, isFeatureVisible: Boolean, isFeatureSelected: Boolean) {
            view ?: return
            // Unlike the card width used for collapsed steps, this width includes the margin on
            // both sides.
            val cardWidth = currentCardWidth + (cardMargin * 2)
            val collapsed = ((index + 1) * collapseOffset).toFloat()
            val expanded = ((index + 1) * cardWidth).toFloat()
            val translationX = if (isFeatureVisible) expanded else collapsed
            // Example: index 1 with width 100, margin 8 and offset 20 goes to 40 when collapsed
            // and to 232 when laid out side by side.
            if (isFeatureSelected) {
                if (featuresSize > 0) {
                    runTranslationAnimation(view, view.translationX, translationX)
                }
            } else {
                view.translationX = translationX
            }
        }

        private fun scrollToFeature(feature: WorldFeature) {
            recyclerView?.let { recyclerView ->
                if (recyclerView is RecyclerView) {
                    val startPosition = indexOfFeature(feature)
                    if (startPosition > -1) {
                        val cardWidth = currentCardWidth + cardMargin * 2
                        // Left edge of the target card in scroll coordinates, pulled back by
                        // paddingSmall.
                        val scrollToX = (cardWidth * startPosition) - paddingSmall
                        val currentScrollOffset = recyclerView.computeHorizontalScrollOffset()
                        // This reduces to (position + 1) * full card width - availableWidth -
                        // current offset, meaning how far the card's right edge goes past the
                        // screen. Example: position 4, full width 116, availableWidth 400 and
                        // offset 0 scroll right by 180.
                        val maxAvailableSpace = currentCardWidth + scrollToX + (cardMargin * 2) - availableWidth - currentScrollOffset + paddingSmall
                        if (maxAvailableSpace > 0) {
                            // -- smooth scroll right --//
                            recyclerView.smoothScrollBy(maxAvailableSpace, 0)
                        }
                        // Positive when the card's left edge has scrolled out past the left side.
                        // The left scroll is then reduced by paddingSmall.
                        val availableSpaceLeft = currentScrollOffset - scrollToX - paddingSmall
                        if (availableSpaceLeft > 0) {
                            // -- smooth scroll left --//
                            recyclerView.smoothScrollBy(-(availableSpaceLeft - paddingSmall), 0)
                        }
                    }
                }
            }
        }

        fun bind(feature: WorldFeature?) {
            val context = itemView.context
            // The width check uses the full card width, but the scaled width applies only to the
            // card itself.
            val fullCardWidth = cardWidth + cardMargin * 2
            availableWidth = context.resources.displayMetrics.widthPixels - paddingSmall
            // Whole number of full cards that fit across the screen; the remainder is dropped by
            // integer division.
            val fitCount = availableWidth / fullCardWidth
            if (fitCount < countAllFeatures()) { // scale down
                val ratio = (availableWidth - (fitCount * fullCardWidth)).toFloat() / fullCardWidth
                // Shrinks the cards only when the leftover space would show almost none or almost
                // all of a partial card. Example: width 100, margin 8 and availableWidth 935 give
                // 8 cards with 7 px left over, a ratio of 0.06, so the card width drops to 90.
                if (ratio < 0.1 || ratio > 0.9) { // scale down
                    currentCardWidth = (cardWidth - cardWidth * .10).toInt()
                }
            }
            collapsedColor = ContextCompat.getColor(context, R.color.world_feature_card_selected)
            expandedColor = ContextCompat.getColor(context, R.color.world_feature_card_fade)
            cardColorStates = ContextCompat.getColorStateList(context, R.color.selector_world_feature_card)
            cardView?.let {
                it.layoutParams.width = currentCardWidth
                it.requestLayout()
                // Every bind cancels the shared pulse and restores the card's colour state list;
                // the pulse starts again only from the width animation's end callback in
                // bindChildren.
                clearCardAnimation(it)
            }
            feature?.let {
                // The parent card is bold only when it is the opened card and no child is
                // selected.
                val typeface = if (openedPosition == adapterPosition && selectedPosition == -1) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
                cardView?.isSelected = openedPosition == adapterPosition && selectedPosition == -1
                titleView?.text = context.getString(feature.titleId)
                titleView?.typeface = typeface
                valueView?.typeface = typeface

                bindLabel(context, valueView, feature)
                bindIcon(iconView, feature.order)

                // Cards that are not visible are disabled except the one at position 0, which
                // stays tappable so it can be expanded or collapsed.
                if (!feature.isVisible && adapterPosition != 0) {
                    cardView?.setOnClickListener(null)
                    cardView?.isEnabled = false
                } else {
                    if (adapterPosition == 0 && feature.isVisible) {
                        stateListener?.invoke(false)
                    }
                    cardView?.setOnClickListener {
                        // Tapping the first card while it is already opened and not visible
                        // toggles its expanded state. Any other tap collapses the first feature
                        // and reports false.
                        if (openedPosition == 0 && adapterPosition == 0 && !feature.isVisible) {
                            feature.expanded = !feature.isExpanded
                            stateListener?.invoke(feature.isExpanded)
                        } else { // cancel previous
                            features.getOrNull(0)?.also { main ->
                                main.expanded = false
                                stateListener?.invoke(false)
                            }
                        }
                        selectionListener?.invoke(feature.navId, feature.extras)
                        // adapterPosition is read when the tap happens, so the value matches the
                        // holder's current binding.
                        openedPosition = adapterPosition
                        selectedPosition = -1
                        scrollToFeature(feature)
                        this@WorldFeatureAdapter.notifyDataSetChanged()
                    }
                    cardView?.isEnabled = true
                }
                // The child views must be synced before binding, because bindChildren looks up
                // views by counting back from the end of the container.
                feature.children?.also { children ->
                    cardContainer?.let {
                        syncChildViews(children, it, context)
                        bindChildren(feature, children, it, context)
                    }
                }
            }
        }

        private fun clearCardAnimation(cardView: CardView) {
            animator?.cancel()
            animator = null
            cardView.setCardBackgroundColor(cardColorStates)
        }
    }

    companion object {
        const val ANIM_WIDTH_MILLIS = 200L
        const val ANIM_TRANSLATION_MILLIS = ANIM_WIDTH_MILLIS
        /**
         * The value openedPosition is reset to when a new feature list hides the first feature.
         */
        const val POSITION_PARENT = 0
    }

}
