/*
 * Lets the user pick a product by swiping pager pages, then sends the continue button to a
 * destination chosen by the current page. onActivityCreated sets up navigation, registers the back
 * callback and builds the adapter from viewModel.pages. It then wires the page listener, the
 * indicator and three buttons. The page listener keeps the continue label, the arrow visibility
 * and the back callback matched to the selected page. Previous, next and back all move the pager
 * by one page within bounds.
 */
package com.mimero.iqbudsapp.ui.setup.fragment

import adapter.ProductSelectorPagerAdapter
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsTracker
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation
import androidx.viewpager.widget.ViewPager
import com.mimero.iqbudsapp.R
import com.mimero.iqbudsapp.model.settings.BudsType
import app.ui.extensions.navigateTo
import app.ui.extensions.setupNavigation
import me.relex.circleindicator.CircleIndicator
import app.resources2.ViewIds
import app.setup.ProductSelectorFragmentDirections
import viewmodel.ProductSelectorViewModel

class ProductSelectorFragment(
        private val viewModelFactory: ViewModelProvider.Factory,
        private val analytics: AnalyticsTracker
)
    : Fragment(R.layout.fragment_setup_product_selector)
{
    private lateinit var viewModel: ProductSelectorViewModel
    private var pagerAdapter: ProductSelectorPagerAdapter? = null

    /**
     * Disabled until a page after the first is selected, so back on the first page is left to the
     * activity's dispatcher.
     */
    private val backPressedCallback = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            goToPreviousPage()
        }
    }

    private fun updateButtonText(position: Int){
        // A null resource id from the adapter, or a missing view, leaves the current label
        // unchanged.
        pagerAdapter?.getButtonTextResId(position)?.let { iResId ->
            view?.findViewById<Button>(ViewIds.productSelectorContinueButton)?.run {
                text = getString(iResId)
            }
        }
    }

    private fun navigateToBeforeYouBegin(budsType: BudsType){
        navigateTo(this, ProductSelectorFragmentDirections.toBeforeYouBegin(budsType.value))
    }

    private fun goToPreviousPage() {
        val pager = view?.findViewById<ViewPager>(ViewIds.productSelectorPager)

        if(pager != null && pager.currentItem > 0)
            pager.currentItem = pager.currentItem - 1
    }

    private fun navigateToProductInfo() {
        analytics.logEvent(AnalyticsEvent.FTS_LEARN_MORE)
        navigateTo(this, ProductSelectorFragmentDirections.toProductInfo())
    }

    private fun navigateToSetupPager(budsType: BudsType) {
        // Navigates only while this fragment is still the current destination. A second continue
        // tap after navigation has begun is therefore ignored, instead of firing the action from
        // another destination.
        Navigation.findNavController(requireView()).currentDestination?.let { currentDestination ->
            if(currentDestination.id == R.id.productSelectorFragment) {
                navigateTo(this, ProductSelectorFragmentDirections.toSetupPager(budsType.value))
            }
        }
    }

    private fun onPreviousClicked(view: View) {
        goToPreviousPage()
    }

    private fun onNextClicked(view: View) {
        val pager = this.view?.findViewById<ViewPager>(ViewIds.productSelectorPager)

        // Bounds are checked against viewModel.pages rather than the adapter. With 4 pages,
        // positions 0 to 2 advance.
        if(pager != null && pager.currentItem < viewModel.pages.size - 1)
            pager.currentItem = pager.currentItem + 1
    }

    private fun onContinueClicked(view: View) {
        val pager = this.view?.findViewById<ViewPager>(ViewIds.productSelectorPager) ?: return

        // The page index decides the product. Page 0 starts the setup pager for MAX, pages 1 and 2
        // go to the before-you-begin screen for BOOST and CLASSIC, and any later page opens
        // product info.
        when(pager.currentItem) {
            0 -> navigateToSetupPager(BudsType.MAX)
            1 -> navigateToBeforeYouBegin(BudsType.BOOST)
            2 -> navigateToBeforeYouBegin(BudsType.CLASSIC)
            else -> navigateToProductInfo()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        viewModel = ViewModelProvider(this, viewModelFactory).get(ProductSelectorViewModel::class.java)

        setupNavigation(this, R.id.setupNavHostFragment)

        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backPressedCallback)

        pagerAdapter = ProductSelectorPagerAdapter(viewModel.pages)
        // Set here for page 0 because ViewPager does not call onPageSelected for the page shown
        // first. The arrow visibility below is set by hand for the same reason.
        updateButtonText(0)

        view?.findViewById<ImageButton>(ViewIds.productSelectorPreviousButton)?.visibility = View.GONE
        view?.findViewById<ImageButton>(ViewIds.productSelectorNextButton)?.visibility = View.VISIBLE

        view?.findViewById<ViewPager>(ViewIds.productSelectorPager)?.adapter = pagerAdapter
        view?.findViewById<ViewPager>(ViewIds.productSelectorPager)?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                updateButtonText(position)
                view?.findViewById<ImageButton>(ViewIds.productSelectorPreviousButton)?.visibility = if(position == 0) View.GONE else View.VISIBLE
                // GONE removes the arrow from the layout. With 4 pages, position 3 hides next, and
                // any position above 0 shows previous.
                view?.findViewById<ImageButton>(ViewIds.productSelectorNextButton)?.visibility = if(position != viewModel.pages.size - 1) View.VISIBLE else View.GONE

                // Keeps back stepping through pages only while a page after the first is showing.
                backPressedCallback.isEnabled = (position > 0)
            }
        })

        view?.findViewById<CircleIndicator>(ViewIds.productSelectorIndicator)
                ?.setViewPager(view?.findViewById<ViewPager>(ViewIds.productSelectorPager))

        view?.findViewById<ImageButton>(ViewIds.productSelectorPreviousButton)?.setOnClickListener { view ->
            onPreviousClicked(view)
        }

        view?.findViewById<ImageButton>(ViewIds.productSelectorNextButton)?.setOnClickListener { view ->
            onNextClicked(view)
        }

        view?.findViewById<Button>(ViewIds.productSelectorContinueButton)?.setOnClickListener { view ->
            onContinueClicked(view)
        }
    }
}
