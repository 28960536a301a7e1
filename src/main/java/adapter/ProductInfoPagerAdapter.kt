/*
 * Gives a ViewPager one inflated view per product page and fills its image, title and text from
 * that page's resource ids. The single listener stored on the adapter is shared by the button on
 * every page.
 */
package adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.mimero.iqbudsapp.R
import viewmodel.ProductInfoViewModel

/**
 * One page per product, each with a button that hands its tap to the take-me-there listener.
 */
class ProductInfoPagerAdapter(private val pages: List<ProductInfoViewModel.Page>) : PagerAdapter() {

    private var onTakeMeThereClick: (() -> Unit)? = null

    fun setOnTakeMeThereClickListener(listener: () -> Unit) {
        onTakeMeThereClick = listener
    }

    override fun getCount() = pages.size

    /**
     * instantiateItem returns the view itself as the page key, so a page matches only its own
     * view.
     */
    override fun isViewFromObject(view: View, obj: Any) = view == obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(container.context)
                .inflate(R.layout.item_product_info_page, container, false)
        view.findViewById<ImageView>(R.id.productInfoPageImage).setImageResource(pages[position].imageResId)
        view.findViewById<TextView>(R.id.productInfoPageTitle).setText(pages[position].titleResId)
        view.findViewById<TextView>(R.id.productInfoPageText).setText(pages[position].textResId)
        // The lambda reads onTakeMeThereClick when the button is tapped, not when the page is
        // built. A listener set after the page exists still takes effect, and with none set the
        // tap is ignored.
        view.findViewById<Button>(R.id.productInfoTakeMeThereButton).setOnClickListener { onTakeMeThereClick?.invoke() }
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        if (obj is View) {
            container.removeView(obj)
        }
    }
}
