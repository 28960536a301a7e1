/*
 * Pages through product images in a ViewPager, one page per URL. Each page view is inflated, given
 * its image and added to the container, and the view itself serves as the page's key for
 * isViewFromObject and destroyItem.
 */
package app.store.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.facebook.drawee.view.SimpleDraweeView
import com.mimero.iqbudsapp.R

class ProductImageAdapter(private val imageUrls: ArrayList<String>?) : PagerAdapter() {

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        if (obj is View) {
            container.removeView(obj)
        }
    }

    /**
     * A null list still yields one page, whose image URI is then null.
     */
    override fun getCount() = imageUrls?.size ?: 1

    override fun isViewFromObject(view: View, obj: Any) = view == obj

    override fun instantiateItem(collection: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(collection.context)
                .inflate(R.layout.item_store_product_image, collection, false)
        val imageView = view?.findViewById<SimpleDraweeView>(R.id.storeProductImageView)
        imageView?.setImageURI(imageUrls?.get(position))
        collection.addView(view)
        return view
    }
}
