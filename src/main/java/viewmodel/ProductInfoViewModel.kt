/*
 * Holds the fixed pages of the product info screen, each a picture with a title and text string
 * resource, in the order max, boost, classic.
 */
package viewmodel

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.lifecycle.ViewModel
import com.mimero.iqbudsapp.R

/**
 * Pages of the product info screen, one per model.
 */
class ProductInfoViewModel : ViewModel() {

    /**
     * Holds resource ids only, and the screen resolves them to drawables and strings.
     */
    class Page(@DrawableRes val imageResId: Int, @StringRes val titleResId: Int, @StringRes val textResId: Int)

    /**
     * Built once when the view model is created.
     */
    val pages: List<Page> = listOf(
        Page(R.drawable.my_buds_max, R.string.setup_product_info_max_title, R.string.setup_product_info_max_text),
        Page(R.drawable.my_buds_boost, R.string.setup_product_info_boost_title, R.string.setup_product_info_boost_text),
        Page(R.drawable.my_buds_classic, R.string.setup_product_info_classic_title, R.string.setup_product_info_classic_text)
    )
}
