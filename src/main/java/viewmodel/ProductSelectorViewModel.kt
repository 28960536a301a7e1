package viewmodel

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.lifecycle.ViewModel
import com.mimero.iqbudsapp.R
import javax.inject.Inject

/**
 * Pages of the product selector. The order is the one ProductSelectorFragment's Continue button
 * relies on: MAX, BOOST, CLASSIC, then the page that leads to product info.
 */
class ProductSelectorViewModel @Inject constructor() : ViewModel() {

    class Page(@DrawableRes val imageResId: Int, @StringRes val buttonTextResId: Int)

    /**
     * Pages are told apart only by position: the first three share the Continue text, so moving
     * one changes which model Continue goes on with.
     */
    val pages: List<Page> = listOf(
        Page(R.drawable.my_buds_max, R.string.app_continue),
        Page(R.drawable.my_buds_boost, R.string.app_continue),
        Page(R.drawable.my_buds_classic, R.string.app_continue),
        Page(R.drawable.ic_my_buds_learn, R.string.setup_product_selector_learn_more)
    )
}
