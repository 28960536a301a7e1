/*
 * Hosts the setup flow's nested navigation graph and turns the flow's navigator and listener
 * callbacks into actions in that graph. onActivityCreated builds the view model, registers a
 * destination listener and a back-press callback, and connects the action bar. Each destination
 * change then updates the stored buds type, whether back is intercepted, the toolbar title and the
 * app bar elevation. navigateNext uses the buds type that the listener last captured.
 */
package app.setup

import android.os.Bundle
import android.view.MenuItem
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI
import com.mimero.iqbudsapp.R
import com.mimero.iqbudsapp.model.settings.BudsType
import app.di.component.Titled
import app.ui.extensions.setAppBarElevated
import app.ui.extensions.setNavigationVisible
import app.ui.extensions.setToolbarTitle
import app.ui.extensions.setupNavigation
import legal.LegalNavigator
import listener.Listener
import navigation.NextNavigator
import register.RegisterNavigator
import setupnav.SetupNavViewModel

class SetupNavFragment : Fragment(R.layout.fragment_setup_nav),
    LegalNavigator,
    NextNavigator,
    RegisterNavigator,
    Listener,
    Titled {

    override fun navigateToLegal() {
        findNavController().navigate(R.id.action_setup_to_legal)
    }

    private lateinit var viewModel: SetupNavViewModel

    /**
     * Starts disabled, and onDestinationChanged enables it on every screen except the product
     * selector, so back on that first screen goes to the activity's default handling instead of
     * popping the nested graph.
     */
    private val backPressCallback = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            findNavController().popBackStack()
        }
    }

    /**
     * Must be assigned before onActivityCreated, which reads it to create the view model; reading
     * this lateinit earlier throws.
     */
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private val destinationListener =
        NavController.OnDestinationChangedListener { controller, destination, arguments ->
            onDestinationChanged(controller, destination, arguments)
        }

    private fun onDestinationChanged(
        controller: NavController,
        destination: NavDestination,
        arguments: Bundle?
    ) {
        // Destinations after the product selector carry the chosen buds type; it is kept for
        // navigateNext.
        arguments?.getString("budsType")?.let { BudsType.fromValue(it) }?.let { viewModel.budsType = it }
        backPressCallback.isEnabled = destination.id != R.id.productSelectorFragment
        // The product selector and product info screens get no toolbar title and a flat app bar;
        // every other destination gets an elevated bar.
        val dontShowToolbarTitle =
            destination.id == R.id.productSelectorFragment || destination.id == R.id.productInfoFragment
        if (dontShowToolbarTitle) setToolbarTitle(null)
        setAppBarElevated(!dontShowToolbarTitle)
        if (destination.id == R.id.congratulationsFragment) setNavigationVisible(false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupNavigation(R.id.setupNavHostFragment)
        // viewModel is set before the listener is added because NavController calls a new listener
        // at once with the current destination, and onDestinationChanged writes to viewModel.
        viewModel = ViewModelProvider(this, viewModelFactory)[SetupNavViewModel::class.java]
        findNavController().addOnDestinationChangedListener(destinationListener)

        (requireActivity() as? AppCompatActivity)?.let {
            // These destinations count as top-level, so the action bar shows no Up arrow on them.
            NavigationUI.setupActionBarWithNavController(
                it, findNavController(), AppBarConfiguration.Builder(
                    R.id.productSelectorFragment,
                    R.id.pairing,
                    R.id.chargeBudsFragment,
                    R.id.chargeCaseFragment,
                    R.id.legalFragment,
                    R.id.register
                ).build()
            )
        }


        // Tied to viewLifecycleOwner, so the dispatcher drops the callback when the view is
        // destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backPressCallback)
        setHasOptionsMenu(true)
    }

    override fun onDestroyView() {
        // Removed here because onActivityCreated adds it again each time the view is recreated.
        findNavController().removeOnDestinationChangedListener(destinationListener)
        super.onDestroyView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The result of navigateUp is discarded and the superclass result is returned instead.
            android.R.id.home -> findNavController().navigateUp()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun navigateToRegister() {
        findNavController().navigate(R.id.action_setup_to_register)
    }

    override fun onEvent() {
        findNavController().navigate(R.id.action_setup_to_congratulationsFragment)
    }

    override fun navigateNext() {
        // MAX buds go from here to the legal screen; any other type, or null, goes to the charging
        // screen.
        if(viewModel.budsType == BudsType.MAX){
            findNavController().navigate(R.id.action_setup_to_legal)
        }else{
            findNavController().navigate(R.id.action_setup_to_charge)
        }
    }

    companion object {
        fun newInstance() = SetupNavFragment()
    }
}
