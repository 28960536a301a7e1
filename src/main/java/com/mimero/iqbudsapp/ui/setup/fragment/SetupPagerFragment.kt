/*
 * Hosts the setup walkthrough as a ViewPager of pages from SetupPagerAdapter, built for the buds
 * type in the navigation arguments, with a circle indicator, back and next buttons and a
 * back-press callback. Each page change logs an analytics screen for the first four positions. It
 * also shows the back button and enables the callback only past page 0, so system back steps
 * through the pages before leaving. Next advances to the last page, then goes either to pairing or
 * to Bluetooth settings. As the listener for the page buttons, it maps each button label to a
 * destination, picking drawables by buds type.
 */
package com.mimero.iqbudsapp.ui.setup.fragment

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.viewpager.widget.ViewPager
import app.analytics.AnalyticsTracker
import app.analytics.AnalyticsScreen
import app.nav.FragmentStatePagerAdapterBase
import app.resources2.ViewIds
import app.setup.SetupPagerFragmentArgs
import app.setup.SetupPagerFragmentDirections
import app.ui.extensions.navigateTo
import app.ui.extensions.setupNavigation
import com.mimero.iqbudsapp.R
import com.mimero.iqbudsapp.communication.bluetooth.BluetoothStatusMonitor
import com.mimero.iqbudsapp.model.settings.BudsType
import com.mimero.iqbudsapp.ui.setup.fragment.SetupPageFragment.OnButtonClickListener
import javax.inject.Inject
import me.relex.circleindicator.CircleIndicator
import permission.PermissionChecker
import adapters.SetupPagerAdapter
import logging.Logger

class SetupPagerFragment @Inject constructor(
    private val analytics: AnalyticsTracker,
    private val permissionManager: PermissionChecker,
    private val bluetoothStatusManager: BluetoothStatusMonitor

)
    : Fragment(R.layout.fragment_setup_pager), OnButtonClickListener {

    val args by navArgs<SetupPagerFragmentArgs>()

    /**
     * Created once and kept in the field, so a recreated view reuses it. It stays null when
     * args.budsType does not parse, leaving the pager empty and next inert.
     */
    private var pagerAdapter: SetupPagerAdapter? = null
    /**
     * Set by navigateToPairing and never cleared here, so pressing next again on the last page
     * goes to Bluetooth settings instead.
     */
    private var pairingStarted: Boolean = false

    /**
     * Starts disabled, so back on the first page falls through to the default handling until
     * onPageSelected enables it.
     */
    private val backCallback = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() { goToPreviousPage() }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        setupNavigation(this, R.id.setupNavHostFragment)

        // Tied to the view lifecycle, so the callback is removed when the view is destroyed and is
        // not added twice on recreation.
        requireActivity().onBackPressedDispatcher
            .addCallback(viewLifecycleOwner, backCallback)

        if (pagerAdapter == null) {
            BudsType.fromValue(args.budsType)?.also { budsType ->
                val adapter = SetupPagerAdapter(childFragmentManager, budsType)
                pagerAdapter = adapter
                // Page 0 is logged from the adapter's layoutCallback rather than from
                // onPageSelected below.
                adapter.layoutCallback = {
                    trackPageView(0)
                }
            }
        }

        view?.findViewById<ViewPager>(ViewIds.setup_pager_pager)?.adapter = pagerAdapter

        view?.findViewById<CircleIndicator>(ViewIds.setup_pager_indicator)
            ?.setViewPager(view?.findViewById(ViewIds.setup_pager_pager))

        view?.findViewById<ViewPager>(ViewIds.setup_pager_pager)?.apply {
            addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {

                }

                override fun onPageSelected(position: Int) {
                    trackPageView(position)
                    view?.findViewById<Button>(ViewIds.setup_pager_back_button)?.apply {
                        visibility = if (position == 0) {
                            View.INVISIBLE
                        } else {
                            View.VISIBLE
                        }
                    }
                    // Keeps system back in step with the back button: it is intercepted only when
                    // there is an earlier page to return to.
                    backCallback.isEnabled = position > 0
                }

                override fun onPageScrollStateChanged(state: Int) {

                }
            })
        }

        view?.findViewById<Button>(ViewIds.setup_pager_back_button)?.setOnClickListener {
            goToPreviousPage()
        }

        view?.findViewById<Button>(ViewIds.setup_pager_next_button)?.setOnClickListener {
            onNextClick()
        }

        setHasOptionsMenu(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // After navigating up, it still returns the superclass result rather than marking the
            // item as handled.
            findNavController().navigateUp()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onButtonClick(buttonLabel: Int, budsType: BudsType) {
        // The dispatch is keyed on the string resource used as the button label, so a page given a
        // new label needs a branch here or it only logs a warning.
        when(buttonLabel) {
            R.string.setup_battery_button -> navigateToMaxBatteryInfo()
            R.string.setup_earplug_button -> navigateToPickTips(budsType)
            R.string.setup_pairing_button -> {
                // For the pairing button, MAX goes to the pairing help pager and every other type
                // goes to the charge instructions.
                if (budsType == BudsType.MAX) {
                    navigateToMaxPairingHelp()
                } else {
                    navigateToChargeInstructions()
                }
            }
            R.string.setup_tap_touch_button -> navigateToTapControls(budsType)
            else -> Logger.warning("Button with label $buttonLabel not handled")
        }
    }

    private fun goToPreviousPage() {
        // A missing pager counts as page 0, so nothing happens.
        if ((view?.findViewById<ViewPager>(ViewIds.setup_pager_pager)?.currentItem
                ?: 0) > 0) {
            view?.findViewById<ViewPager>(ViewIds.setup_pager_pager)?.apply {
                this.currentItem -= 1
            }
        }
    }

    private fun onNextClick() {
        // With 4 pages, item 2 advances to 3. On item 3 it goes to pairing only if pairing has not
        // started, location permission is granted and location is enabled; otherwise it goes to
        // Bluetooth settings.
        val pageCount = pagerAdapter?.count ?: 0
        if (pageCount > 0) {
            view?.findViewById<ViewPager>(ViewIds.setup_pager_pager)?.apply {
                if (currentItem < pageCount - 1) {
                    currentItem += 1
                } else if (!pairingStarted &&
                        permissionManager.hasLocationPermission() &&
                        bluetoothStatusManager.isLocationEnabled()) {
                    navigateToPairing()
                } else {
                    navigateToBluetoothSettings()
                }
            }
        }
    }

    private fun navigateToBluetoothSettings() {
        SetupPagerFragmentDirections.actionSetupPagerFragmentToBluetoothSettingsFragment(args.budsType).also {
            navigateTo(this, it)
        }
    }

    private fun navigateToMaxPairingHelp() {
        SetupPagerFragmentDirections.actionSetupPagerFragmentToMaxPairingHelpPagerFragment().also {
            navigateTo(this, it)
        }
    }

    private fun navigateToMaxBatteryInfo() {
        SetupPagerFragmentDirections.actionSetupPagerFragmentToMaxBatteryInfoFragment().also {
            navigateTo(this, it)
        }
    }

    private fun navigateToChargeInstructions() {
        SetupPagerFragmentDirections.actionSetupPagerFragmentToChargeInstructionsFragment().also {
            navigateTo(this, it)
        }
    }

    private fun navigateToPairing() {
        // The flag is set before navigating, and this route uses the view's NavController directly
        // rather than the navigateTo helper.
        pairingStarted = true
        SetupPagerFragmentDirections.actionSetupPagerFragmentToPairing().also {
            Navigation.findNavController(requireView()).navigate(it)
        }
    }

    private fun navigateToPickTips(budsType: BudsType) {
        // MAX gets its own ear-tip image and every other type gets the classic one; the screen
        // name travels as a string argument.
        val imageId = when(budsType) {
            BudsType.MAX -> R.drawable.setup_tips_max
            else -> R.drawable.setup_tips_classic
        }
        SetupPagerFragmentDirections.actionSetupPagerFragmentToPickTipsFragment(
            imageId, AnalyticsScreen.FTS_PICK_YOUR_EARTIPS.value).also {
            navigateTo(this, it)
        }
    }

    private fun navigateToTapControls(budsType: BudsType) {
        // Three diagrams: MAX and BOOST each get their own, and any other type falls back to
        // classic.
        val imageId = when(budsType) {
            BudsType.MAX -> R.drawable.setup_tap_controls_max
            BudsType.BOOST -> R.drawable.setup_tap_controls_boost
            else -> R.drawable.setup_tap_controls_classic
        }
        SetupPagerFragmentDirections.actionSetupPagerFragmentToTapControlsFragment(imageId).also {
            navigateTo(this, it)
        }
    }

    /**
     * Positions 4 and above map to null, so those pages log nothing.
     */
    private fun getScreenNameForPage(page: Int) : AnalyticsScreen? {
        return when(page) {
            0 -> AnalyticsScreen.FTS_INSERT
            1 -> AnalyticsScreen.FTS_EARPLUG
            2 -> AnalyticsScreen.FTS_TOUCH_SENSOR
            3 -> AnalyticsScreen.FTS_PAIRING
            else -> null
        }
    }

    private fun trackPageView(position: Int) {
        pagerAdapter?.also { pagerAdapter ->
            if (pagerAdapter is FragmentStatePagerAdapterBase) {
                val fragment = pagerAdapter.getFragment(position)
                getScreenNameForPage(position)?.also { screenName ->
                    analytics.logScreenEnum(requireActivity(), fragment, screenName)
                }
            }
        }
    }
}
