/*
 * Hosts a nested navigation graph and moves it between a tutorial destination and the world
 * destination, based on a connected-state LiveData and a stored preference. Callbacks for showing
 * or hiding outer navigation and for tutorial actions are found on attach and cleared on detach.
 * Initial setup, each state emission and each tutorial step all end in updateNavigation, which
 * picks the destination.
 */
package app.pelvedor

import android.content.Context
import android.os.Bundle
import androidx.annotation.LayoutRes
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import app.di.component.Titled
import app.nav.ActionListener
import app.nav.BackPressListener
import app.nav.NoNavFragment
import app.nav.SimpleFragment
import app.nav.ViewCallbacks
import app.settingsui.ConnectedSettingsViewModel
import com.mimero.iqbudsapp.R
import com.mimero.iqbudsapp.ui.world.fragment.WorldFragment
import com.mimero.iqbudsapp.ui.world.fragment.WorldTutorialFragment

class PelveDorFragment : SimpleFragment(), WorldTutorialFragment.TutorialHost, WorldFragment.OnLocationResetListener,
    NoNavFragment, BackPressListener, Titled {

    companion object {
        @JvmStatic
        fun newInstance(): PelveDorFragment = PelveDorFragment()
    }

    private var navigationListener: ViewCallbacks? = null
    private var tutorialListener: ActionListener? = null
    private var navController: NavController? = null

    private lateinit var viewModel: ConnectedSettingsViewModel

    lateinit var viewModelFactory: ViewModelProvider.Factory

    @LayoutRes
    override fun getLayoutId(): Int {
        return R.layout.fragment_world_nav
    }

    override fun getTitleResId(): Int {
        return R.string.navigation_menu_world
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // viewModelFactory is lateinit, so it must be assigned before this point or the access
        // throws.
        viewModel = ViewModelProvider(this, viewModelFactory)[ConnectedSettingsViewModel::class.java]
        val fragment = childFragmentManager.findFragmentById(R.id.pelveDorHostFragment)
        // Stays null if the child host is missing, and every later navigation call is then
        // skipped.
        navController = fragment?.let { NavHostFragment.findNavController(it) }
        viewModel.getConnectedState().observe(viewLifecycleOwner) {
            onViewModelChanged(it)
        }
        updateNavigation()
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Checks the context first, then the parent, then the grandparent; the first that
        // implements the interface is kept, otherwise null.
        navigationListener = requireContext() as? ViewCallbacks
            ?: (parentFragment as? ViewCallbacks)
                    ?: parentFragment?.parentFragment as? ViewCallbacks
        tutorialListener = requireContext() as? ActionListener
            ?: (parentFragment as? ActionListener)
                    ?: parentFragment?.parentFragment as? ActionListener

    }

    override fun onDetach() {
        navigationListener = null
        tutorialListener = null
        super.onDetach()
    }

    override fun onLocationReset() {
        navigationListener?.onShow()
        tutorialListener?.onAction()
    }

    override fun onTutorialNext() {
        // The preference is reset before updateNavigation, so the recheck reads the state after
        // the reset.
        viewModel.resetPreferences()
        tutorialListener?.onAction()
        updateNavigation()
    }

    /**
     * The emitted value is ignored; updateNavigation rereads the current value from the LiveData.
     */
    private fun onViewModelChanged(b: Boolean?) {
        updateNavigation()
    }

    private fun updateNavigation() {
        // Only an explicit true counts as connected, so a null or not yet emitted value takes the
        // world branch.
        if (viewModel.getConnectedState().value == true && viewModel.isPreferenceSet()) {
            // Skipping navigation when already on the tutorial stops repeated emissions from
            // pushing it again.
            if (navController?.currentDestination?.id != R.id.worldTutorialFragment) {
                navController?.navigate(R.id.worldTutorialFragment)
            }
            navigationListener?.onHide()
        } else {
            // Pops back to worldFragment without removing it, which drops a tutorial above it; if
            // worldFragment is not on the back stack, popBackStack returns false and nothing is
            // popped.
            navController?.popBackStack(R.id.worldFragment, false)
            navigationListener?.onShow()
        }
    }

}
