/*
 * Presents product information pages from the view model in a pager with a dot indicator, where a
 * page action opens a shop web page in an external app. onActivityCreated gets the view model,
 * registers the back callback, builds the adapter with its click handler, and then attaches the
 * page listener, adapter and indicator. The back callback moves to the previous page. It is
 * enabled only while a page after the first is showing, so back on the first page leaves the
 * screen normally.
 */
package com.mimero.iqbudsapp.ui.setup.fragment

import adapter.ProductInfoPagerAdapter
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsTracker
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.mimero.iqbudsapp.R
import logging.Logger
import me.relex.circleindicator.CircleIndicator
import app.resources2.ViewIds
import app.util.DialogFactory
import viewmodel.ProductInfoViewModel

class ProductInfoFragment(
        private val viewModelFactory: ViewModelProvider.Factory,
        private val analytics: AnalyticsTracker
) : Fragment(R.layout.fragment_setup_product_info) {

    companion object {
        private const val SHOP_URL = "https://shop.example"
    }

    private lateinit var viewModel: ProductInfoViewModel
    private var pagerAdapter: ProductInfoPagerAdapter? = null

    private val backPressedCallback = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            view?.findViewById<ViewPager>(ViewIds.productInfoPager)?.run {
                if(currentItem > 0)
                    currentItem = currentItem - 1
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        viewModel = ViewModelProvider(this, viewModelFactory).get(ProductInfoViewModel::class.java)

        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backPressedCallback)

        pagerAdapter = ProductInfoPagerAdapter(viewModel.pages).apply {
            // The event is logged before the browser is started, so the tap is recorded even when
            // no app can open the page.
            setOnTakeMeThereClickListener {
                analytics.logEvent(AnalyticsEvent.FTS_TAKE_ME_THERE)

                val ctx = requireActivity()

                try {
                    // ACTION_VIEW lets any installed app that handles the URI open it. If none
                    // exists, startActivity throws ActivityNotFoundException, which is caught
                    // below and answered with a dialog.
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(SHOP_URL)))
                    // Called right after startActivity so the slide animation applies to the
                    // transition it started.
                    ctx.overridePendingTransition(R.anim.anim_enter_from_right, R.anim.anim_exit_to_left)
                } catch (e: ActivityNotFoundException) {
                    Logger.d(e, "Error when trying to display url in default browser")
                    DialogFactory.showBrowserUnavailableDialog(ctx)
                }
            }
        }

        view?.findViewById<ViewPager>(ViewIds.productInfoPager)?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                // Position 0 disables the callback, and any later position makes back go one page
                // earlier instead of leaving.
                backPressedCallback.isEnabled = position > 0
            }
        })

        view?.findViewById<ViewPager>(ViewIds.productInfoPager)?.adapter = pagerAdapter
        view?.findViewById<CircleIndicator>(ViewIds.productInfoIndicator)
                ?.setViewPager(view?.findViewById<ViewPager>(ViewIds.productInfoPager))
    }
}
