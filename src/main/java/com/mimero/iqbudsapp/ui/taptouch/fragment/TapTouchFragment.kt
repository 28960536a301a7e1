/*
 * Runs the tap-touch settings screen, with two bud buttons above an outer pager where page 0 is
 * the left bud and page 1 the right. Tapping a bud, swiping the pager and pressing back all go
 * through setLeftSideSelected. That method animates the bud views and decides again whether the
 * back callback should catch presses. Page fragments report sub-pager drags through a listener
 * that stops outer paging and scrolls the screen. The view model supplies connection loss, bud
 * artwork, reset state and the switch that turns tap touch on or off.
 */
package com.mimero.iqbudsapp.ui.taptouch.fragment

import adapters.TapTouchPagerAdapter
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsScreen
import app.analytics.AnalyticsTracker
import app.analytics.SettingValue
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import androidx.activity.OnBackPressedCallback
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.viewpager.widget.ViewPager
import com.mimero.iqbudsapp.R
import com.mimero.iqbudsapp.model.settings.BudsType
import com.mimero.iqbudsapp.ui.taptouch.customview.HeightWrappingViewPager
import app.ui.extensions.dpToPx
import app.ui.extensions.setToolbarTitle
import app.resources2.ViewIds
import me.relex.circleindicator.CircleIndicator
import pages.TapTouchPageFragment
import app.raltatia.TapTouchSettingsViewModel

class TapTouchFragment(@JvmField var viewModelFactory: ViewModelProvider.Factory,
                       @JvmField var analytics: AnalyticsTracker) : Fragment(R.layout.fragment_my_buds_tap_touch) {

    private lateinit var viewModel: TapTouchSettingsViewModel
    private var pagerAdapter: TapTouchPagerAdapter? = null

    private var navController: NavController? = null
    /**
     * True while the left bud, and so outer page 0, is selected; the back callback reads it.
     */
    private var leftSideSelected = true

    // Scrolls the outer scroll view to the given y position on the next UI loop.
    private fun scrollToPosition(position: Int){
        val holder = view?.findViewById<NestedScrollView>(ViewIds.tapTouchScrollView)
        // The view is looked up again inside the posted block, because the fragment's view may be
        // gone by the time the message runs.
        holder?.post {
            view?.findViewById<NestedScrollView>(ViewIds.tapTouchScrollView)?.smoothScrollTo(0, position)
        }
    }

    private fun setLeftSideSelected(selected: Boolean) {
        leftSideSelected = selected

        val rl = view

        animateBudViews(
            rl?.findViewById(ViewIds.leftBudLabel),
            rl?.findViewById(ViewIds.leftBudLayout),
            rl?.findViewById(ViewIds.leftBudImageView),
            selected)

        animateBudViews(
            rl?.findViewById(ViewIds.rightBudLabel),
            rl?.findViewById(ViewIds.rightBudLayout),
            rl?.findViewById(ViewIds.rightBudImageView),
            !selected
        )

        // This must follow the assignment above, because whether back is caught depends on
        // leftSideSelected.
        updatePagingCallback()
    }

    private fun animateBudViews(
        labelViewFocused: View?,
        labelViewUnfocused: View?,
        imageView: ImageView?,
        selected: Boolean) {

        // Example with selected false: the label grows to 1.2, the layout shrinks to 0.8 and the
        // image fades to 0.8 alpha; with selected true all three return to 1.
        val finalScale = if (selected) 1f else 1.2f
        val finalAlpha = if (selected) 1f else 0.8f

        labelViewUnfocused?.animate()?.scaleX(finalAlpha)?.scaleY(finalAlpha)?.setDuration(200)?.start()
        labelViewFocused?.animate()?.scaleX(finalScale)?.scaleY(finalScale)?.setDuration(200)?.start()
        imageView?.animate()?.alpha(finalAlpha)?.setDuration(200)?.start()

        // The selected state is set on the layout view, which the caller passes as
        // labelViewUnfocused.
        labelViewUnfocused?.isSelected = selected
    }

    private fun setControlsVisible(visible: Boolean) {
        val rl = view
        // INVISIBLE rather than GONE keeps the bud buttons' space, so the disabled notice takes
        // their place without the layout shifting.
        rl?.findViewById<LinearLayout>(ViewIds.leftBudLayout)?.visibility = if (!visible) View.INVISIBLE else View.VISIBLE
        rl?.findViewById<LinearLayout>(ViewIds.rightBudLayout)?.visibility = if (!visible) View.INVISIBLE else View.VISIBLE
        rl?.findViewById<LinearLayout>(ViewIds.tapTouchDisabledLayout)?.visibility = if (!visible) View.VISIBLE else View.INVISIBLE

        if (visible)
            pagerAdapter?.showControls()
        else
            pagerAdapter?.hideControls()
    }

    // Notifies this fragment to update whether back callback should be invoked.
    private fun updatePagingCallback() {
        val pager = view?.findViewById<HeightWrappingViewPager>(ViewIds.tapTouchViewPager)
        // && binds tighter than ||, so back is caught when a sub-pager has frozen outer paging or
        // when the right side is selected. Example: left selected with paging on gives false, and
        // back falls through to normal navigation.
        backNavCallback.isEnabled = pager != null && !pager.pagingEnabled ||
                                    !leftSideSelected
    }

    // If nested pager is showing, then go back to the previous pager from inside of it.
    // Otherwise, go back to its original pager.
    private val backNavCallback = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            val rl = view?.findViewById<HeightWrappingViewPager>(ViewIds.tapTouchViewPager)
            // Back first leaves a sub-pager by resetting the pages. Otherwise it returns to the
            // left bud on page 0. In both cases the callback state is computed again for the next
            // press.
            if (rl != null && !rl.pagingEnabled) {
                pagerAdapter?.resetPages()
            } else {
                setLeftSideSelected(true)
                view?.findViewById<ViewPager>(ViewIds.tapTouchViewPager)?.currentItem = 0
            }
            updatePagingCallback()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Get viewmodel.
        viewModel = ViewModelProvider(this, viewModelFactory).get(
            TapTouchSettingsViewModel::class.java)

        // If device is disconnected while on options page, navigate up.
        viewModel.connectedLiveData.observe(viewLifecycleOwner) { connected ->
            if (!connected)
                navController?.navigateUp()
        }

        // Update drawables on type change event.
        viewModel.typeLiveData.observe(viewLifecycleOwner) { type ->
            val rl = view
            when (type) {
                BudsType.MAX -> {
                    rl?.findViewById<ImageView>(ViewIds.leftBudImageView)!!.setImageResource(R.drawable.bud_left_side_max)
                    rl?.findViewById<ImageView>(ViewIds.rightBudImageView)?.setImageResource(R.drawable.bud_right_side_max)
                    // The MAX type has its own right-side drawable, so any mirroring left from
                    // another type is undone.
                    rl?.findViewById<ImageView>(ViewIds.rightBudImageView)?.scaleX = 1f
                }
                BudsType.BOOST -> {
                    rl?.findViewById<ImageView>(ViewIds.leftBudImageView)!!.setImageResource(R.drawable.bud_side_boost)
                    rl?.findViewById<ImageView>(ViewIds.rightBudImageView)?.setImageResource(R.drawable.bud_side_boost)
                    // The other types reuse one side drawable and mirror it horizontally for the
                    // right bud.
                    rl?.findViewById<ImageView>(ViewIds.rightBudImageView)?.scaleX = -1f
                }
                else -> {
                    rl?.findViewById<ImageView>(ViewIds.leftBudImageView)!!.setImageResource(R.drawable.bud_side_classic)
                    rl?.findViewById<ImageView>(ViewIds.rightBudImageView)?.setImageResource(R.drawable.bud_side_classic)
                    rl?.findViewById<ImageView>(ViewIds.rightBudImageView)?.scaleX = -1f
                }
            }
        }

        // Update menu state. Disable reset button if is resetting.
        viewModel.resettingLiveData.observe(viewLifecycleOwner) {
            // Rebuilding the menu makes onCreateOptionsMenu read the new resetting value and
            // enable or gray the reset item.
            requireActivity().invalidateOptionsMenu()
            pagerAdapter?.refreshPages()
        }

        // Sets the starting selection. pagerAdapter is still null here, so only the bud views and
        // the back callback are affected.
        setLeftSideSelected(true)

        // Set button views.
        view?.findViewById<LinearLayout>(ViewIds.leftBudLayout)?.setOnClickListener {
            setLeftSideSelected(true)
            pagerAdapter?.resetPages()
            // Page 0 holds the left bud's settings and page 1 the right's, matching onPageSelected
            // below.
            view?.findViewById<ViewPager>(ViewIds.tapTouchViewPager)?.currentItem = 0
        }

        view?.findViewById<LinearLayout>(ViewIds.rightBudLayout)?.setOnClickListener {
            setLeftSideSelected(false)
            pagerAdapter?.resetPages()
            view?.findViewById<ViewPager>(ViewIds.tapTouchViewPager)?.currentItem = 1
        }

        // Setup event listener to update paging controls if nested pager moves.
        // The y-scroll position can be determined by the requested index.
        val listener = object : TapTouchPageFragment.TapTouchPagerListener {
            override fun onPageDragged(offset: Int) {
                val rl = view

                // Disable outer paging while a sub-pager is dragged.
                rl?.findViewById<HeightWrappingViewPager>(ViewIds.tapTouchViewPager)?.pagingEnabled = false
                rl?.findViewById<HeightWrappingViewPager>(ViewIds.tapTouchViewPager)?.let {
                    // Each sub-pager index is worth dpToPx(115) below the pager's top. Example:
                    // top 400 and offset 2 with dpToPx(115) returning 230 scroll to 860.
                    val scroll = it.top + offset * dpToPx(115)
                    scrollToPosition(scroll)
                }
                updatePagingCallback()
            }

            override fun onPageReleased() {
                view?.findViewById<HeightWrappingViewPager>(ViewIds.tapTouchViewPager)?.pagingEnabled = true
                updatePagingCallback()
            }
        }

        // Create adapter and set page change listener.
        pagerAdapter = TapTouchPagerAdapter(childFragmentManager, listener)
        view?.findViewById<ViewPager>(ViewIds.tapTouchViewPager)?.adapter = pagerAdapter

        view?.findViewById<ViewPager>(ViewIds.tapTouchViewPager)?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {}

            override fun onPageSelected(position: Int) {
                // Keeps the bud selection in step when the user swipes instead of tapping a bud.
                setLeftSideSelected(position == 0)
            }

            override fun onPageScrollStateChanged(state: Int) {
                if (state == ViewPager.SCROLL_STATE_DRAGGING)
                    // Only the start of a drag is forwarded; settling and idle states are ignored.
                    pagerAdapter?.onPagerDragStarted()
            }
        })

        // Set up entire page. Setup controls depending if new tap functions are compatible.
        view?.findViewById<CircleIndicator>(ViewIds.tapTouchPageIndicator)?.setViewPager(view?.findViewById<ViewPager>(ViewIds.tapTouchViewPager))
        // Registering with viewLifecycleOwner removes the callback when the view is destroyed. It
        // starts disabled and is switched by updatePagingCallback.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backNavCallback)
        navController = Navigation.findNavController(requireActivity(), R.id.teldeVikNavHostFragment)
        setHasOptionsMenu(true)

        // GONE collapses the switch row when the new protocol is not supported.
        view?.findViewById<LinearLayout>(ViewIds.tapTouchSwitchLayout)?.visibility = if (viewModel.isNewProtocolSupported) View.VISIBLE else View.GONE

        // The switch is inverted: it is checked when tap touch is disabled. It is set before the
        // listener is attached, so this assignment logs nothing and writes nothing back.
        view?.findViewById<Switch>(ViewIds.tapTouchSwitch)?.isChecked = !viewModel.isTapTouchEnabled()
        setControlsVisible(viewModel.isTapTouchEnabled())

        view?.findViewById<Switch>(ViewIds.tapTouchSwitch)?.setOnCheckedChangeListener { buttonView, isChecked ->
            val disabled = !isChecked
            analytics.logEventWithLabel(AnalyticsEvent.TAP_TOUCH_TAP_DISABLE, if (disabled) SettingValue.TAP_TOUCH_ON else SettingValue.TAP_TOUCH_OFF)
            viewModel.setTapTouchEnabled(disabled)

            setControlsVisible(disabled)
        }

        setToolbarTitle(R.string.tap_touch_screen_name)
    }

    // Set up toolbar icons. Gray out reset button if resetting.
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The reset item appears only when connected is exactly true, so a null value is treated
        // as disconnected.
        if (viewModel.connectedLiveData.value == true) {
            inflater.inflate(R.menu.menu_toolbar_reset, menu)
            // The item is enabled only when resetting is exactly false; a null value leaves it
            // grayed.
            menu.findItem(R.id.menuToolbarReset)?.isEnabled = (viewModel.resettingLiveData.value == false)
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home)
            navController?.navigateUp()
        else if (item.itemId == R.id.menuToolbarReset) {
            analytics.logEvent(AnalyticsEvent.TAP_TOUCH_TAP_FUNCTION_DEFAULTS_RESET)
            viewModel.resetTapTouchConfiguration()
        }
        // The superclass result is returned even after handling home or reset here.
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Logged on every resume, so returning to the screen counts again.
        analytics.logScreenEnum(requireActivity(), this, AnalyticsScreen.TAP_TOUCH)
    }

    companion object
}
