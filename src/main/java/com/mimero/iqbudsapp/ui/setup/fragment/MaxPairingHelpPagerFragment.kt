/*
 * Shows the pairing help pages from the view model in a swipeable pager with a dot indicator,
 * previous and next buttons, and a back press that steps back one page. Everything is wired in
 * onActivityCreated: the adapter is built on the child fragment manager, and a page listener keeps
 * the buttons and the back callback matched to the selected page. The buttons and the back
 * callback move the pager through the same bounds checks. Each time the fragment resumes, it
 * reports the screen to analytics.
 */
package com.mimero.iqbudsapp.ui.setup.fragment

import adapter.MaxPairingHelpPagerAdapter
import app.analytics.AnalyticsScreen
import app.analytics.AnalyticsTracker
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.mimero.iqbudsapp.R
import me.relex.circleindicator.CircleIndicator
import app.resources2.ViewIds
import viewmodel.MaxPairingHelpViewModel

class MaxPairingHelpPagerFragment(
        private val viewModelFactory: ViewModelProvider.Factory,
        private val analytics: AnalyticsTracker)
    : Fragment(R.layout.fragment_setup_max_pairing_help_pager) {

    private lateinit var viewModel: MaxPairingHelpViewModel
    private var pagerAdapter: MaxPairingHelpPagerAdapter? = null

    /**
     * Starts disabled, so a back press on the first page falls through to the activity's normal
     * handling. onPageSelected enables it only while a later page is showing.
     */
    private val backPressedCallback = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            goToPreviousPage()
        }
    }

    private fun goToPreviousPage() {
        val pager = view?.findViewById<ViewPager>(ViewIds.maxPairingPager)

        // Does nothing on the first page or when the view is gone, so the index never drops below
        // 0.
        if(pager != null && pager.currentItem > 0)
            pager.currentItem = pager.currentItem - 1
    }

    private fun onPreviousClicked(view: View) {
        goToPreviousPage()
    }

    private fun onNextClicked(view: View) {
        // With no adapter yet, count is 0 and the tap is ignored. With 3 pages, only positions 0
        // and 1 advance, to 1 and 2.
        val count = pagerAdapter?.count ?: 0
        if(count > 0) {
            val pager = this.view?.findViewById<ViewPager>(ViewIds.maxPairingPager)
            if(pager != null && pager.currentItem < (count - 1))
                pager.currentItem = pager.currentItem + 1
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        viewModel = ViewModelProvider(this, viewModelFactory).get(MaxPairingHelpViewModel::class.java)

        pagerAdapter = MaxPairingHelpPagerAdapter(
                childFragmentManager,
                viewModel.pages)
        view?.findViewById<ViewPager>(ViewIds.maxPairingPager)?.adapter = pagerAdapter

        view?.findViewById<CircleIndicator>(ViewIds.maxPairingIndicator)
                ?.setViewPager(view?.findViewById<ViewPager>(ViewIds.maxPairingPager))

        view?.findViewById<ViewPager>(ViewIds.maxPairingPager)?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                // With 3 pages, position 0 hides previous, position 2 hides next, and position 1
                // shows both. INVISIBLE keeps each button's space in the layout.
                view?.findViewById<Button>(ViewIds.maxPairingPreviousButton)?.visibility = if(position == 0) View.INVISIBLE else View.VISIBLE

                val count = pagerAdapter?.count ?: 0
                if(count > 0)
                    view?.findViewById<Button>(ViewIds.maxPairingNextButton)?.visibility = if(position != (count - 1)) View.VISIBLE else View.INVISIBLE

                backPressedCallback.isEnabled = (position > 0)
            }
        })

        view?.findViewById<Button>(ViewIds.maxPairingPreviousButton)?.setOnClickListener { view ->
            onPreviousClicked(view)
        }

        view?.findViewById<Button>(ViewIds.maxPairingNextButton)?.setOnClickListener { view ->
            onNextClicked(view)
        }

        // Tied to viewLifecycleOwner, so the callback is removed when this fragment's view is
        // destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backPressedCallback)
    }

    override fun onResume() {
        super.onResume()
        analytics.logScreenEnum(requireActivity(), this, AnalyticsScreen.FTS_PAIRING_HELP)
    }
}
