/*
 * Shows the connected buds' status screen: device name and picture, battery level, firmware and
 * app version rows, and a list of options that lead to other navigation destinations. Once the
 * activity exists, the fragment gets its view model from the injected factory and observes its
 * LiveData streams, each through a handler that rewrites part of the view. The two connection
 * streams both end in updateControls, which switches between the connected, connecting and
 * disconnected views and rebuilds the toolbar menu. The three firmware streams all end in
 * updateFirmwareTitle. Every screen change goes through navigate, which acts only while this
 * fragment is the current destination.
 */
package com.mimero.iqbudsapp.ui.teldevik.fragment

import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.pm.PackageInfoCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import callbacks.MyBudsHost
import com.mimero.iqbudsapp.R
import com.mimero.iqbudsapp.model.settings.BudsType
import com.mimero.iqbudsapp.ui.teldevik.customview.BatteryView
import app.ui.extensions.setToolbarTitle
import app.resources2.ViewIds
import java.util.Locale
import logging.Logger
import teldevik.ui.TeldeVikAdapter
import teldevik.ui.TeldeVikItem
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsScreen
import app.analytics.AnalyticsTracker
import app.util.VersionChecker
import app.teldevik.viewmodel.TeldeVikViewModel

/**
 * Because the constructor takes parameters, the framework can recreate this fragment only through
 * a FragmentFactory that supplies the factory and the tracker.
 */
class TeldeVikFragment(
    private val viewModelFactory: ViewModelProvider.Factory,
    private val analytics: AnalyticsTracker
) : Fragment(R.layout.fragment_my_buds) {

    /**
     * Assigned in onActivityCreated. The handlers and onCreateOptionsMenu read it, so they rely on
     * running after that assignment.
     */
    private lateinit var viewModel: TeldeVikViewModel
    private var navController: NavController? = null
    /**
     * Set in onAttach only when the activity implements MyBudsHost, and cleared in onDetach. While
     * it is null, the host button does nothing.
     */
    private var host: MyBudsHost? = null
    /**
     * Created once per fragment instance and attached to the RecyclerView each time
     * onActivityCreated runs.
     */
    private val adapter = TeldeVikAdapter()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        viewModel =
            ViewModelProvider(this, viewModelFactory).get(TeldeVikViewModel::class.java)

        navController =
            Navigation.findNavController(requireActivity(), R.id.teldeVikNavHostFragment)

        // Read once here and captured by the battery observer, so later updates only format the
        // level into it.
        val batteryFormat = getString(R.string.my_buds_battery_message)

        // Observing with viewLifecycleOwner removes these observers when the view is destroyed, so
        // they do not pile up when the view is recreated.
        viewModel.deviceType.observe(viewLifecycleOwner, Observer(::onDeviceTypeChanged))
        viewModel.connected.observe(viewLifecycleOwner, Observer(::onTapTouchStateChanged))
        viewModel.connecting.observe(viewLifecycleOwner, Observer(::onSecondaryStateChanged))
        viewModel.batteryLevel.observe(
            viewLifecycleOwner,
            Observer { onBatteryLevelChanged(batteryFormat, it) })
        viewModel.newerFirmwareAvailable.observe(
            viewLifecycleOwner,
            Observer(::onFeatureFlagChanged)
        )
        viewModel.leftFirmwareVersion.observe(
            viewLifecycleOwner,
            Observer(::onFirmwareVersionChanged)
        )
        viewModel.rightFirmwareVersion.observe(
            viewLifecycleOwner,
            Observer(::onFirmwareSerialChanged)
        )
        viewModel.inAppUpdateAvailable.observe(
            viewLifecycleOwner,
            Observer(::onAvailabilityChanged)
        )
        viewModel.optionList.observe(viewLifecycleOwner, Observer(::onDeviceListChanged))

        // Hook up click listeners
        view?.findViewById<RelativeLayout>(ViewIds.firmwareUpdateLayout)?.setOnClickListener(::onUpdateClicked)
        view?.findViewById<RelativeLayout>(ViewIds.appUpdateLayout)
            ?.setOnClickListener(::onAppUpdateClicked)

        // Fills the list at once instead of waiting for the optionList observer, which delivers
        // its value only after the view lifecycle is started.
        viewModel.optionList.value?.let { adapter.setTeldeVikList(it) }

        // Handle item clicks
        adapter.onOptionClick = {
            when (it) {
                // The adapter reports the clicked option by its string resource id. Ids that do
                // not match any branch are only logged.
                R.string.my_buds_option_iq_store -> {
                    navigate(R.id.action_teldeVikFragment_to_storeNavFragment)
                }
                R.string.my_buds_option_tap_touch -> {
                    // Tap Touch does not navigate directly, because openTapTouchFlow first checks
                    // the connection and the protocol.
                    openTapTouchFlow()
                }
                R.string.my_buds_option_learn -> {
                    navigate(R.id.action_teldeVikFragment_to_teldeVikLearnFragment)
                }
                else -> Logger.log(TAG, "My Buds item click $it not handled")
            }
        }

        val decorator = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        // The custom divider is applied only when both the context and the drawable are non-null.
        // Otherwise the decoration keeps its default divider.
        context?.let { ContextCompat.getDrawable(it, R.drawable.my_buds_divider) }?.let {
            decorator.setDrawable(it)
        }

        view?.findViewById<RecyclerView>(ViewIds.optionsRecyclerView)?.addItemDecoration(decorator)
        view?.findViewById<RecyclerView>(ViewIds.optionsRecyclerView)?.layoutManager =
            LinearLayoutManager(context)
        view?.findViewById<RecyclerView>(ViewIds.optionsRecyclerView)?.adapter = adapter

        // Brings the views in line with the current connection values before any observer has
        // fired.
        updateControls()

        view?.findViewById<Button>(ViewIds.hostActionButton)?.setOnClickListener(::onHostButtonClicked)
        setToolbarTitle(this@TeldeVikFragment, R.string.my_buds_title)
        // Enables onCreateOptionsMenu, which reads viewModel, so this call stays after the
        // assignment above.
        setHasOptionsMenu(true)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // A host activity that does not implement MyBudsHost leaves host null.
        if (requireActivity() is MyBudsHost) {
            host = requireActivity() as MyBudsHost
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // A null connection value counts as disconnected, so no menu is shown. updateControls
        // invalidates the menu, so this check runs again on every connection change.
        if (viewModel.connected.value == true) {
            inflater.inflate(R.menu.menu_toolbar_my_buds, menu)
        }

        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onDetach() {
        host = null
        super.onDetach()
    }

    //region UI

    private fun updateAppVersion(updateUndownloaded: Boolean) {
        // The update row and the plain version text are mutually exclusive. Both get the same
        // string below, so whichever one is visible shows the current version.
        view?.findViewById<RelativeLayout>(ViewIds.appUpdateLayout)?.visibility =
            if (updateUndownloaded) View.VISIBLE else View.GONE
        view?.findViewById<TextView>(ViewIds.appVersionText)?.visibility =
            if (!updateUndownloaded) View.VISIBLE else View.GONE

        val packageInfo = requireContext().packageManager.getPackageInfo(requireContext().packageName, 0)
        val appVersion = packageInfo.versionName
        // PackageInfoCompat returns the version code as a Long on every API level. It fills the
        // second placeholder of the version format after versionName.
        val buildAppVersion = PackageInfoCompat.getLongVersionCode(packageInfo)

        val formattedVersion = String.format(
            getString(R.string.my_buds_app_version),
            appVersion,
            buildAppVersion
        )
        view?.findViewById<TextView>(ViewIds.appUpdateVersionText)?.text = formattedVersion
        view?.findViewById<TextView>(ViewIds.appVersionText)?.text = formattedVersion
    }

    /**
     * Null LiveData values count as false. For example, connected=false and connecting=true shows
     * only the connecting view. With both false, only the disconnected view shows. With
     * connected=true, the connected layout shows.
     */
    private fun updateControls() {
        val connected = viewModel.connected.value ?: false
        val secondary = viewModel.connecting.value ?: false

        view?.findViewById<View>(ViewIds.connectingView)?.visibility =
            if (secondary) View.VISIBLE else View.GONE
        view?.findViewById<View>(ViewIds.disconnectedView)?.visibility =
            if (connected || secondary) View.GONE else View.VISIBLE
        // INVISIBLE rather than GONE keeps the connected layout's space, so the screen does not
        // shift when the connection drops.
        view?.findViewById<LinearLayout>(ViewIds.connectedLayout)?.visibility =
            if (!connected) View.INVISIBLE else View.VISIBLE
        // Rebuilds the toolbar menu so the info item appears or disappears with the connection.
        requireActivity().invalidateOptionsMenu()

        view?.findViewById<LinearLayout>(ViewIds.controlsLayout)?.isEnabled = connected
        view?.findViewById<TextView>(ViewIds.optionsTitleText)?.isEnabled = connected
        view?.findViewById<RelativeLayout>(ViewIds.firmwareUpdateLayout)?.isEnabled = connected
        view?.findViewById<TextView>(ViewIds.firmwareVersionText)?.isEnabled = connected
        view?.findViewById<TextView>(ViewIds.connectedStatusText)?.visibility =
            if (connected) View.VISIBLE else View.INVISIBLE

        // While disconnected, this forces the update row visible and hides the plain version text,
        // overriding updateFirmwareTitle. Both stay disabled through the isEnabled calls above.
        if (!connected) {
            view?.findViewById<RelativeLayout>(ViewIds.firmwareUpdateLayout)!!.visibility = View.VISIBLE
            view?.findViewById<TextView>(ViewIds.firmwareVersionText)!!.visibility = View.GONE
        }

        // When disconnected, the picture fades to 5% opacity instead of being hidden.
        view?.findViewById<ImageView>(ViewIds.budsImage)?.alpha = if (connected) 1.0f else 0.05f
    }

    /**
     * Only the left firmware version goes into the title. The handled flag is false when that
     * version is null, or when a non-MAX device has no newerFirmwareAvailable value yet. In both
     * cases both texts fall back to the bare title without a version.
     */
    private fun updateFirmwareTitle() {
        val firmwareTitle = getString(R.string.my_buds_firmware_title)
        val versionFormat = getString(R.string.my_buds_firmware_version)
        val version = viewModel.leftFirmwareVersion.value

        val handled = if (version != null) {
            val formattedVersion = String.format(versionFormat, version)
            val updateTitle = "$firmwareTitle $formattedVersion"
            view?.findViewById<TextView>(ViewIds.firmwareUpdateTitleText)?.text = updateTitle
            view?.findViewById<TextView>(ViewIds.firmwareVersionText)?.text = updateTitle
            // For MAX, the row is hidden until the asynchronous OTA check answers. It then shows
            // only if the check passes true and VersionChecker.isUpdateAvailable is true for
            // either side against the fixed version string. A null right version counts as false
            // for that side.
            if (viewModel.deviceType.value == BudsType.MAX) {
                setUpdateLayoutVisible(false)
                viewModel.checkForOtaUpdate {
                    setUpdateLayoutVisible(
                        (viewModel.rightFirmwareVersion.value?.let { right ->
                            VersionChecker.isUpdateAvailable(right, "1.3.3")
                        } == true || VersionChecker.isUpdateAvailable(
                            version,
                            "1.3.3"
                        )) && it
                    )
                }
                true
            } else {
                // Other device types take visibility directly from newerFirmwareAvailable. While
                // it is null, the row visibility stays unchanged and the title is reset below.
                val hasUpdate = viewModel.newerFirmwareAvailable.value
                if (hasUpdate != null) {
                    view?.findViewById<RelativeLayout>(ViewIds.firmwareUpdateLayout)?.visibility =
                        if (hasUpdate) View.VISIBLE else View.GONE
                    view?.findViewById<TextView>(ViewIds.firmwareVersionText)?.visibility =
                        if (hasUpdate) View.GONE else View.VISIBLE
                    true
                } else {
                    false
                }
            }
        } else {
            false
        }

        if (!handled) {
            view?.findViewById<TextView>(ViewIds.firmwareUpdateTitleText)?.text = firmwareTitle
            view?.findViewById<TextView>(ViewIds.firmwareVersionText)?.text = firmwareTitle
        }
    }

    //endregion

    //region Navigation

    private fun navigate(destinationId: Int) {
        // The actions start from teldeVikFragment. If the controller has already moved on, for
        // example after a second quick tap, they could not be resolved, so this check skips the
        // call.
        if (navController?.currentDestination?.id == R.id.teldeVikFragment) {
            navController?.navigate(destinationId)
        }
    }

    //endregion

    //region Observer handlers

    private fun onDeviceTypeChanged(buds: BudsType?) {
        // Null hides the version text and clears the name. CLASSIC shows versionName as the name.
        // Any other type shows versionName in the version text and the type's value as the name.
        buds?.let {
            view?.findViewById<TextView>(ViewIds.budsVersionText)?.text = it.versionName()
        }

        if (buds == null) {
            view?.findViewById<TextView>(ViewIds.budsVersionText)?.visibility = View.INVISIBLE
            view?.findViewById<TextView>(ViewIds.budsNameText)?.text = ""
        } else if (buds == BudsType.CLASSIC) {
            view?.findViewById<TextView>(ViewIds.budsVersionText)?.visibility = View.INVISIBLE
            view?.findViewById<TextView>(ViewIds.budsNameText)?.text = buds.versionName()
        } else {
            view?.findViewById<TextView>(ViewIds.budsVersionText)?.visibility = View.VISIBLE
            // Locale.ENGLISH keeps the uppercasing independent of the device language.
            view?.findViewById<TextView>(ViewIds.budsNameText)?.text = buds.value.uppercase(
                Locale.ENGLISH
            )
        }

        // Every type other than CLASSIC and BOOST, including null, shows the max picture.
        val drawableRes: Int = when (buds) {
            BudsType.CLASSIC -> {
                R.drawable.my_buds_classic
            }
            BudsType.BOOST -> {
                R.drawable.my_buds_boost
            }
            else -> {
                R.drawable.my_buds_max
            }
        }

        view?.findViewById<ImageView>(ViewIds.budsImage)?.setImageResource(drawableRes)
    }

    private fun onUpdateClicked(view: View) {
        openFirmwareUpdate()
    }

    /**
     * Logs the event before the view model starts the update with the current activity.
     */
    private fun onAppUpdateClicked(view: View) {
        analytics.logEvent(AnalyticsEvent.MY_BUDS_APP_UPDATE)
        viewModel.startInAppUpdate(requireActivity())
    }

    private fun onHostButtonClicked(view: View) {
        host?.onHostAction()
    }

    /**
     * The argument is ignored because updateControls reads both connection values itself.
     */
    private fun onTapTouchStateChanged(connected: Boolean?) {
        updateControls()
    }

    private fun onSecondaryStateChanged(secondary: Boolean?) {
        updateControls()
    }

    private fun onBatteryLevelChanged(format: String, level: Int) {
        view?.findViewById<BatteryView>(ViewIds.batteryView)?.level = level
        // The same level sets the battery graphic and fills the captured format.
        view?.findViewById<TextView>(ViewIds.batteryText)?.text = String.format(format, level)
    }

    /**
     * Like the two firmware version handlers below, it ignores its value because
     * updateFirmwareTitle reads all three streams itself.
     */
    private fun onFeatureFlagChanged(value: Boolean?) {
        updateFirmwareTitle()
    }

    private fun onFirmwareVersionChanged(value: String?) {
        updateFirmwareTitle()
    }

    private fun onFirmwareSerialChanged(value: String?) {
        updateFirmwareTitle()
    }

    private fun onAvailabilityChanged(available: Boolean) {
        // Passes availability straight through, so the app update row shows only while an in-app
        // update is available.
        updateAppVersion(available)
    }

    private fun onDeviceListChanged(items: ArrayList<TeldeVikItem>) {
        adapter.setTeldeVikList(items)
    }

    //endregion

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Only the info item is handled here. The result always comes from the superclass
            // implementation.
            R.id.menuToolbarInfo -> navigate(R.id.action_teldeVikFragment_to_teldeVikInfoFragment)
        }
        return super.onOptionsItemSelected(item)
    }

    private fun openFirmwareUpdate() {
        // MAX devices go to the OTA flow and log an analytics event. Every other type, including
        // an unknown one, goes to the release notes.
        if (viewModel.deviceType.value == BudsType.MAX) {
            analytics.logEvent(AnalyticsEvent.MY_BUDS_OTA)
            navigate(R.id.action_teldeVikFragment_to_ota)
        } else {
            navigate(R.id.action_teldeVikFragment_to_teldeVikFirmwareReleaseNotesFragment)
        }
    }

    private fun openTapTouchFlow() {
        // Does nothing unless connected is true. Below protocol three, the toolbar title changes
        // to Tap Touch before the firmware-required screen opens.
        if (viewModel.connected.value == true) {
            if (viewModel.isProtocolBelowThree()) {
                setToolbarTitle(this, R.string.tap_touch_screen_name)
                navigate(R.id.action_teldeVikFragment_to_firmwareUpdateRequiredFragment)
            } else {
                navigate(R.id.action_teldeVikFragment_to_tapTouchFragment)
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so the screen is logged again each time the user returns from
        // another destination.
        analytics.logScreenEnum(requireActivity(), this, AnalyticsScreen.MY_BUDS)
    }

    /**
     * Shows the update row and the plain version text as opposites, the same way the non-MAX
     * branch of updateFirmwareTitle does.
     */
    private fun setUpdateLayoutVisible(show: Boolean) {
        view?.findViewById<RelativeLayout>(ViewIds.firmwareUpdateLayout)?.visibility =
            if (show) View.VISIBLE else View.GONE
        view?.findViewById<TextView>(ViewIds.firmwareVersionText)?.visibility =
            if (show) View.GONE else View.VISIBLE
    }

    companion object {
        /**
         * Tag used for log messages, such as the one for unhandled option clicks.
         */
        private val TAG = TeldeVikFragment::class.java.simpleName
    }
}
