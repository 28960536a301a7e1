/*
 * Shows one product, looked up by the productId navigation argument. The title goes to the toolbar
 * and the title view, along with a shortened description, a price formatted for the US locale and
 * a swipeable image pager with page dots.
 */
package com.mimero.iqbudsapp.ui.store.fragment

import app.store.ui.ProductImageAdapter
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.navArgs
import com.mimero.iqbudsapp.R
import app.ui.extensions.formatPrice
import app.ui.extensions.setToolbarTitle
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import me.relex.circleindicator.CircleIndicator
import app.store.StoreProductFragmentArgs
import text.TextHelper
import app.viewmodel.ProductViewModel
import java.util.Locale

class StoreProductFragment(
    private val viewModelFactory: ViewModelProvider.Factory
) : Fragment(R.layout.fragment_store_product) {

    private val productTitle get() = requireView().findViewById<TextView>(R.id.productTitle)
    private val productDescription get() = requireView().findViewById<TextView>(R.id.productDescription)
    private val productPrice get() = requireView().findViewById<TextView>(R.id.productPrice)
    private val productPager get() = requireView().findViewById<ViewPager>(R.id.productPager)
    private val productIndicator get() = requireView().findViewById<CircleIndicator>(R.id.productIndicator)

    val args: StoreProductFragmentArgs by navArgs()

    private lateinit var viewModel: ProductViewModel

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        viewModel = ViewModelProvider(this, viewModelFactory)[ProductViewModel::class.java]

        // The lookup may return null. Each field below is read with safe calls, so a missing
        // product leaves the title and description unset and gives the image adapter null.
        val product = viewModel.getProduct(args.productId)

        product?.title?.let { title ->
            setToolbarTitle(title)
            productTitle?.text = title
        }
        product?.description?.let { description ->
            productDescription?.text = TextHelper.shorten(description, 63)
        }
        productPrice.text = product?.amount?.formatPrice(Locale.US)

        productPager?.adapter = ProductImageAdapter(product?.images)
        // The indicator takes its page count from the pager, so it is attached after the pager's
        // adapter has been set.
        productIndicator?.setViewPager(productPager)

        // The indicator is only shown when there is more than one image
        productIndicator?.visibility =
            if (product?.images.isNullOrEmpty() || product?.images?.size == 1) View.GONE else View.VISIBLE
    }

}
