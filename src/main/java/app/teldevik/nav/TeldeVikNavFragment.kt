/*
 * Hosts a nested navigation graph and keeps the activity's toolbar and up button in step with the
 * current destination. onAttach captures the toolbar callbacks, and onActivityCreated finds the
 * child NavController, registers back handling and a destination listener, and optionally jumps
 * into the OTA flow. Each destination change then toggles the up arrow and shows or hides the
 * toolbar, and onDetach restores the toolbar and disables up.
 */
package app.teldevik.nav

import android.content.Context
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.fragment.findNavController
import app.nav.TeldeVikHost
import app.nav.RefreshListener
import app.nav.SimpleFragment
import app.nav.ViewCallbacks
import app.ui.extensions.setHomeAsUpEnabled
import com.mimero.iqbudsapp.R

class TeldeVikNavFragment : SimpleFragment(), TeldeVikHost {

    private var otaHost: RefreshListener? = null
    /**
     * Set only when the attaching context implements ViewCallbacks; every toolbar call is
     * null-safe, so other hosts simply get no toolbar changes.
     */
    private var toolbarController: ViewCallbacks? = null
    private var navController: NavController? = null
        private set

    override fun getLayoutId(): Int = R.layout.fragment_my_buds_nav

    /**
     * Registered enabled and tied to the view lifecycle, so it intercepts back presses only while
     * this fragment's view exists.
     */
    private val backCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // At the root destination there is nothing to navigate up from, so the press is passed on
            if (navController?.currentDestination?.id == R.id.teldeVikFragment) {
                // Disabling itself before re-dispatching stops the dispatcher from handing the
                // press straight back to this callback; it is re-enabled for the next press.
                isEnabled = false
                requireActivity().onBackPressedDispatcher.onBackPressed()
                isEnabled = true
            }
            else navController?.navigateUp()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val navHostFragment = childFragmentManager.findFragmentById(R.id.teldeVikNavHostFragment)
        navController = navHostFragment?.findNavController()

        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backCallback)
        // Added before the optional OTA navigation below, so that jump also updates the toolbar
        // and up arrow.
        navController?.addOnDestinationChangedListener { controller, destination, arguments ->
            onDestinationChanged(controller, destination, arguments)
        }

        // Example: newInstanceGoingToOta(true) stores true, so the first onActivityCreated
        // navigates from the root into OTA; the flag is then reset so a later view recreation does
        // not repeat the jump.
        val shouldGoToOta = arguments?.getBoolean(BUNDLE_GO_TO_OTA, false) ?: false
        if (shouldGoToOta) {
            navController?.navigate(R.id.action_teldeVikFragment_to_ota)

            // Clear args so there isn't accidently something running again
            arguments?.putBoolean(BUNDLE_GO_TO_OTA, false)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is RefreshListener) {
            otaHost = context
        }
        if (context is ViewCallbacks) {
            toolbarController = context
        }
    }

    override fun onDetach() {
        setHomeAsUpEnabled(false)
        toolbarController?.onShow()
        toolbarController = null
        super.onDetach()
    }

    /**
     * Reaching any of these OTA flow destinations hides the toolbar.
     */
    private fun isOtaDestination(destId: Int): Boolean {
        return destId == R.id.otaBenefitsFragment ||
                destId == R.id.otaNfmiErrorFragment ||
                destId == R.id.otaPlugInCaseFragment ||
                destId == R.id.otaPlaceBudsFragment ||
                destId == R.id.otaProgressFragment ||
                destId == R.id.otaSuccessFragment ||
                destId == R.id.otaErrorFragment ||
                destId == R.id.otaReconnectTimoutErrorFragment ||
                destId == R.id.otaCancelAlertDialog
    }

    private fun onDestinationChanged(controller: NavController, destination: NavDestination, arguments: Bundle?) {
        // Update home/up button
        when (destination.id) {
            R.id.teldeVikFragment, R.id.otaProgressFragment, R.id.otaSuccessFragment, R.id.otaNfmiErrorFragment,
            R.id.otaReconnectTimoutErrorFragment, R.id.otaErrorFragment -> setHomeAsUpEnabled(false)
            else -> setHomeAsUpEnabled(true)
        }
        // Web, tip, charging and legal screens, plus every OTA destination, hide the toolbar; all
        // other destinations show it.
        when (destination.id) {
            R.id.teldeVikWebViewFragment, R.id.tipChangingTechniqueFragment, R.id.chargeCaseFragment, R.id.chargeBudsFragment,
            R.id.legalFragment, R.id.termsAndConditionsFragment, R.id.privacyPolicyFragment -> toolbarController?.onHide()
            else -> {
                if (isOtaDestination(destination.id)) {
                    toolbarController?.onHide()
                }
                else {
                    toolbarController?.onShow()
                }
            }
        }
    }

    companion object {
        private const val BUNDLE_GO_TO_OTA = "bundle_go_to_ota"

        @JvmStatic
        fun newInstance(): TeldeVikNavFragment = newInstanceGoingToOta()

        @JvmStatic
        fun newInstanceGoingToOta(goingToOta: Boolean = false): TeldeVikNavFragment {
            val fragment = TeldeVikNavFragment()
            fragment.arguments = Bundle().apply {
                putBoolean(BUNDLE_GO_TO_OTA, goingToOta)
            }
            return fragment
        }
    }
}
