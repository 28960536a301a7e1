/*
 * Shows a two-column grid of learning options for the buds and sends each tapped option to a
 * navigation destination, a separate demo activity or a host callback. The view model supplies the
 * option list and two observed values, connection state and device type; when either changes, the
 * options are rebuilt and the whole adapter is refreshed. Host callbacks are taken from the
 * activity in onViewCreated and cleared in onDestroyView. Most of the navigation checks that this
 * fragment is still the current destination before it navigates.
 */
package com.mimero.iqbudsapp.ui.teldevik.fragment

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.analytics.AnalyticsScreen
import app.analytics.AnalyticsTracker
import directions.MyBudsLearnFragmentDirections
import app.teldevik.viewmodel.LearnViewModel
import app.nav.MessageListener
import app.nav.RefreshListener
import app.resources2.ViewIds
import app.ui.extensions.navigateTo
import app.ui.extensions.setToolbarTitle

import com.mimero.iqbudsapp.R
import com.mimero.iqbudsapp.demo.DemoActivity
import com.mimero.iqbudsapp.model.settings.BudsType
import com.mimero.iqbudsapp.ui.common.fragment.WebViewFragment

import teldevik.ui.TeldeVikLearnAdapter

/**
 * The factory and tracker come in through the constructor, so this fragment needs a
 * FragmentFactory or similar to create it rather than the default no-argument path.
 */
class TeldeVikLearnFragment : Fragment {

    /**
     * Used to get a LearnViewModel scoped to this fragment, so the same instance survives when the
     * view is destroyed and rebuilt on the back stack.
     */
    private val viewModelFactory: ViewModelProvider.Factory
    private val analytics: AnalyticsTracker

    constructor(viewModelFactory: ViewModelProvider.Factory, analytics: AnalyticsTracker) : super(R.layout.fragment_my_buds_learn) {
        this.viewModelFactory = viewModelFactory
        this.analytics = analytics
    }

    /**
     * Assigned in onViewCreated; openDemo and every click handler read it, so they can only run
     * after the view has been created.
     */
    private lateinit var viewModel: LearnViewModel
    /**
     * Nullable so the change handlers simply skip the refresh if they run before the adapter
     * exists.
     */
    private var optionsAdapter: TeldeVikLearnAdapter? = null
    private var hostListener: RefreshListener? = null
    private var demoListener: MessageListener? = null

    /**
     * Looked up through the activity by nav host id and used only by the user manual option; the
     * other options navigate through findNavController() on this fragment.
     */
    private var navController: NavController? = null

    /**
     * Has three outcomes: not connected sends "demo_not_connected" to the host, connected with the
     * legacy protocol opens the firmware-update-required screen, and connected otherwise starts
     * DemoActivity. A connected value that is still null counts as not connected.
     */
    private fun openDemo() {
        if (viewModel.connected.value == true) {
            if (viewModel.isLegacyProtocol) {
                // The title is changed before the destination check, so it changes even when no
                // navigation follows.
                setToolbarTitle(R.string.demo_title)
                // Navigate only while this fragment is still the current destination
                findNavController().run {
                    when (currentDestination?.id) {
                        R.id.teldeVikLearnFragment -> {
                            // Passes the demo firmware update screen's tracking name under the key
                            // "tracking".
                            val bundle = Bundle().apply {
                                putString(
                                    "tracking",
                                    AnalyticsScreen.DEMO_FIRMWARE_UPDATE.trackingName()
                                )
                            }
                            navigate(
                                R.id.action_teldeVikLearnFragment_to_firmwareUpdateRequiredFragment,
                                bundle
                            )
                        }
                        else -> {}
                    }
                }
            } else {
                val activityIntent = DemoActivity.createIntent(context = requireContext())
                startActivity(activityIntent)
                // Called right after startActivity so the slide-up and slide-down animations apply
                // to this transition.
                requireActivity().overridePendingTransition(
                    R.anim.anim_enter_from_bottom,
                    R.anim.anim_exit_to_bottom
                )
            }
        } else {
            // If the host activity is not a MessageListener, this does nothing.
            demoListener?.onMessage("demo_not_connected")
        }
    }

    /**
     * Uses the generated directions through the navigateTo helper; the clicked view is not used.
     */
    private fun onSupportClicked(view: View) {
        navigateTo(
            this,
            MyBudsLearnFragmentDirections.actionTeldeVikLearnFragmentToSupportFragment()
        )
    }


    /**
     * The adapter was built over viewModel.options, so after rebuildOptions the whole list is
     * rebound; the connection value itself is not read here.
     */
    private fun onConnectionChanged(isConnected: Boolean) {
        viewModel.rebuildOptions()
        optionsAdapter?.notifyDataSetChanged()
    }

    /**
     * Same refresh as a connection change, so a device type change can alter which options are
     * shown.
     */
    private fun onSettingsChanged(budsType: BudsType?) {
        viewModel.rebuildOptions()
        optionsAdapter?.notifyDataSetChanged()
    }

    /**
     * Dropping both references keeps the fragment from holding the activity after its view is
     * gone; onViewCreated sets them again.
     */
    override fun onDestroyView() {
        hostListener = null
        demoListener = null
        super.onDestroyView()
    }

    /**
     * Runs on every resume, so coming back from a child screen logs this screen again.
     */
    override fun onResume() {
        super.onResume()
        analytics.logScreenEnum(requireActivity(), this, AnalyticsScreen.MY_BUDS_LEARN)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Listeners are optional: if the host activity does not implement an interface, that
        // callback stays null and its actions do nothing. They are set with each view, as
        // onDestroyView clears them.
        val activity = requireActivity()

        if (activity is RefreshListener) {
            hostListener = activity
        }

        if (activity is MessageListener) {
            demoListener = activity
        }

        viewModel = ViewModelProvider(this, viewModelFactory).get(LearnViewModel::class.java)
        navController = Navigation.findNavController(requireActivity(), R.id.teldeVikNavHostFragment)
        // Options are identified by string resource ids, and the click handler receives that id;
        // an id that matches no branch does nothing.
        optionsAdapter = TeldeVikLearnAdapter(viewModel.options).apply {
            setOnItemClick { optionRes ->
                when (optionRes) {
                    R.string.my_buds_learn_option_app_tutorial -> {
                        // Tips are marked as shown first, then the host is asked to refresh.
                        viewModel.markTipsShown()
                        hostListener?.onRefresh()
                    }
                    R.string.my_buds_learn_option_demo -> openDemo()
                    R.string.my_buds_learn_option_firmware_update_manual -> {
                        findNavController().run {
                            when (currentDestination?.id) {
                                R.id.teldeVikLearnFragment -> navigate(
                                    R.id.action_teldeVikLearnFragment_to_teldeVikWebViewFragment,
                                    WebViewFragment.firmwareUpdateManualArgs
                                )
                            }
                        }
                    }
                    R.string.my_buds_learn_option_iq_buds_user_manual -> {
                        // MAX devices get the app user manual; any other type, or null, gets the
                        // default manual.
                        val manualArgs = when (viewModel.deviceType.value) {
                            BudsType.MAX -> WebViewFragment.appUserManualArgs
                            else -> WebViewFragment.userManualArgs
                        }
                        // Like the other options this navigates only from the current destination.
                        navController?.run {
                            when (currentDestination?.id) {
                                R.id.teldeVikLearnFragment -> navigate(
                                    R.id.action_teldeVikLearnFragment_to_teldeVikWebViewFragment,
                                    manualArgs
                                )
                            }
                        }
                    }
                    // Charge, battery and legal go through navigateTo with generated directions
                    // rather than the explicit destination check used by the other options.
                    R.string.my_buds_learn_option_charge -> navigateTo(
                        this@TeldeVikLearnFragment,
                        MyBudsLearnFragmentDirections.actionTeldeVikLearnFragmentToCharge()
                    )
                    R.string.my_buds_learn_option_battery -> navigateTo(
                        this@TeldeVikLearnFragment,
                        MyBudsLearnFragmentDirections.actionTeldeVikLearnFragmentToTeldeVikLearnBatteryFragment()
                    )
                    R.string.my_buds_learn_option_tip_change -> findNavController().run {
                        when (currentDestination?.id) {
                            R.id.teldeVikLearnFragment -> navigate(R.id.action_teldeVikLearnFragment_to_tipChangingTechniqueFragment)
                        }
                    }
                    R.string.my_buds_learn_option_legal -> navigateTo(
                        this@TeldeVikLearnFragment,
                        MyBudsLearnFragmentDirections.actionTeldeVikLearnFragmentToLegal()
                    )
                }
            }
        }.also {
            // If the view or the recycler is missing, the layout manager, adapter and support
            // click are silently left unset; the grid has two columns.
            this.view?.findViewById<RecyclerView>(ViewIds.teldeVikLearnOptionsRecycler)?.apply {
                layoutManager = GridLayoutManager(this@TeldeVikLearnFragment.context, 2)
            }
            this.view?.findViewById<RecyclerView>(ViewIds.teldeVikLearnOptionsRecycler)?.apply {
                adapter = it
            }
            this.view?.findViewById<RelativeLayout>(ViewIds.teldeVikLearnSupport)
                ?.setOnClickListener { onSupportClicked(it) }
        }

        // Observers are bound to viewLifecycleOwner, so they stop when the view is destroyed;
        // LiveData also delivers a value it already holds when observed, which rebuilds the
        // options at start.
        viewModel.connected.observe(viewLifecycleOwner, Observer { isConnected: Boolean ->
            onConnectionChanged(
                isConnected
            )
        })
        viewModel.deviceType.observe(viewLifecycleOwner, Observer { budsType: BudsType? ->
            onSettingsChanged(
                budsType
            )
        })

        setToolbarTitle(R.string.my_buds_learn_title)
    }
}
