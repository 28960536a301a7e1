package adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.mimero.iqbudsapp.R
import viewmodel.ProductSelectorViewModel

/**
 * One image page per product selector page.
 */
class ProductSelectorPagerAdapter(private val pages: List<ProductSelectorViewModel.Page>) : PagerAdapter() {

    /**
     * Text for the Continue button while the page at position is shown; null past the last page.
     */
    fun getButtonTextResId(position: Int): Int? = pages.getOrNull(position)?.buttonTextResId

    override fun getCount() = pages.size

    /**
     * Each page's key is its own inflated view, as instantiateItem returns it.
     */
    override fun isViewFromObject(view: View, obj: Any) = view == obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(container.context)
                .inflate(R.layout.item_product_selector_page, container, false)
        // Only the image is set here; the page's button text is read through getButtonTextResId.
        view.findViewById<ImageView>(R.id.productSelectorPageImage).setImageResource(pages[position].imageResId)
        container.addView(view)
        return view
    }

    /**
     * Keys are always views, so this check only guards the cast.
     */
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        if (obj is View) {
            container.removeView(obj)
        }
    }
}
