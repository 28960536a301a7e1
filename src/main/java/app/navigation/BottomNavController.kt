/*
 * Keeps the toolbar back button, the bottom navigation bar's visibility and the main view's dialog
 * switch in step with whichever fragment is current. setCurrentFragment runs three updates in a
 * set order: toolbar, then bar visibility, then dialogs. That order lets the dialog check read the
 * visibility just set for the new fragment. setOverlayShown re-runs only the dialog check against
 * the stored fragment. setBottomNavHidden only records its flag and takes effect at the next
 * update. Each collaborator is nullable, and an update does nothing to a null one.
 */
package app.navigation

import android.view.View
import androidx.fragment.app.Fragment
import app.teldevik.nav.TeldeVikNavFragment
import app.nav.BackPressListener
import app.nav.BaseFragment
import app.nav.BaseFragment2
import app.nav.HiddenNavFragment
import app.nav.NoNavFragment
import app.torvanix.TorvaNixIntroFragment
import app.torvanix.TorvaNixOnOffFragment
import app.torvanix.TorvaNixScreen
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.mimero.iqbudsapp.main.MainPresenter2
import ui.ToolbarController

class BottomNavController(
    private val mainView: MainPresenter2?,
    private val toolbarController: ToolbarController?,
    private val bottomNav: BottomNavigationView?
) {

    /**
     * Last fragment passed to setCurrentFragment; compared with equals to skip repeat calls, and
     * reused by setOverlayShown.
     */
    private var currentFragment: Fragment? = null

    private var overlayShown: Boolean = false
    private var bottomNavHidden: Boolean = false

    private fun updateMainView(fragment: Fragment?) {
        // BackPressListener fragments leave the dialog switch as the previous fragment set it.
        if (fragment is BackPressListener) return

        // Self-fit intro and on/off screens disable dialogs only while the bottom nav is visible;
        // hidden, they fall through to TorvaNixScreen or the tracking check.
        if ((fragment is TorvaNixIntroFragment || fragment is TorvaNixOnOffFragment) && bottomNav != null &&
            bottomNav.visibility == View.VISIBLE) {
            mainView?.setDialogsEnabled(false)
        } else if (fragment is TorvaNixScreen) {
            mainView?.setDialogsEnabled(true)
        } else if ((fragment as? BaseFragment2<*, *>)?.isTrackingEnabled() == true &&
            !overlayShown &&
            !bottomNavHidden) {
            mainView?.setDialogsEnabled(false)
        } else {
            mainView?.setDialogsEnabled(true)
        }
    }

    private fun updateBottomNavVisibility(fragment: Fragment?) {
        // NoNavFragment leaves the bar exactly as the previous fragment left it, visible or gone.
        if (fragment is NoNavFragment) return

        if (fragment is HiddenNavFragment) {
            bottomNav?.visibility = View.GONE
        } else {
            bottomNav?.visibility = View.VISIBLE
        }
    }

    private fun updateToolbar(fragment: Fragment?) {
        // TeldeVikNavFragment keeps whatever back-button state was already shown.
        if (fragment is TeldeVikNavFragment)  return

        if (fragment is BaseFragment && fragment !is TorvaNixScreen) {
            toolbarController?.setBackVisible(true)
        } else {
            toolbarController?.setBackVisible(false)
        }
    }

    fun setCurrentFragment(fragment: Fragment?) {
        // Passing the same fragment again does nothing, so not even the dialog check re-runs.
        if (fragment == currentFragment) return

        currentFragment = fragment
        updateToolbar(fragment)
        // Must run before updateMainView, whose TorvaNix intro and on/off branch reads
        // bottomNav.visibility.
        updateBottomNavVisibility(fragment)
        updateMainView(fragment)
    }

    fun setBottomNavHidden(hidden: Boolean) {
        // Not applied until the next setCurrentFragment or setOverlayShown call.
        bottomNavHidden = hidden
    }

    fun setOverlayShown(shown: Boolean) {
        overlayShown = shown
        updateMainView(currentFragment)
    }
}
