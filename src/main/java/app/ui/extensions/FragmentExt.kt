/*
 * Extension helpers let a fragment control its host activity's action bar, app bar elevation, back
 * handling and navigation. Action bar helpers act only when the host is an AppCompatActivity with
 * an action bar; otherwise they do nothing. Navigation helpers use the fragment's own
 * NavController, which setupNavigation can attach to the fragment view.
 */
package app.ui.extensions

import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.annotation.IdRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.navigation.NavDirections
import androidx.navigation.Navigation
import androidx.navigation.findNavController
import androidx.navigation.fragment.findNavController
import com.mimero.iqbudsapp.R

/**
 * Registers a callback that consumes back presses without doing anything.
 */
fun Fragment.addBackCallback() {
    // The callback is enabled from the start, so while the fragment is at least started every back
    // press is swallowed and the default back behaviour never runs.
    val callback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
        }
    }
    // Passing the fragment as lifecycle owner removes the callback when the fragment is destroyed.
    requireActivity().onBackPressedDispatcher.addCallback(this, callback)
}

fun Fragment.setNavigationVisible(isVisible: Boolean) {
    val activity = requireActivity()
    if (activity is AppCompatActivity) {
        activity.supportActionBar?.let { controller ->
            if (isVisible) {
                controller.show()
            } else {
                controller.hide()
            }
        }
    }
}

fun Fragment.setHomeAsUpEnabled(enabled: Boolean) {
    val activity = requireActivity()
    if (activity is AppCompatActivity) {
        activity.supportActionBar?.setDisplayHomeAsUpEnabled(enabled)
    }
}

@JvmName("navigateFrom")
fun navigateTo(fragment: Fragment, directions: NavDirections): Unit? = fragment.navigateTo(directions)

fun Fragment.navigateTo(directions: NavDirections): Unit? {
    return findNavController().run {
        // Navigates only if the current destination defines this action and returns null
        // otherwise, so a repeated call after leaving that destination does nothing.
        currentDestination?.getAction(directions.actionId)?.let {
            navigate(directions)
        }
    }
}

@JvmName("setToolbarTitleOf")
fun setToolbarTitle(fragment: Fragment, titleObject: Any?) = fragment.setToolbarTitle(titleObject)

fun Fragment.setToolbarTitle(titleObject: Any?) {
    // Unlike the other helpers, this returns quietly when the fragment is detached instead of
    // throwing.
    val activity = activity ?: return
    if (activity is AppCompatActivity) {
        activity.supportActionBar?.apply {
            // An Int is read as a string resource id, and values of any other type leave the title
            // unchanged.
            when (titleObject) {
                is String -> setTitle(titleObject)
                is Int -> setTitle(getString(titleObject))
                null -> setTitle(null)
            }
        }
    }
}

@JvmName("setupNavigationOf")
fun setupNavigation(fragment: Fragment, @IdRes navigationViewId: Int) = fragment.setupNavigation(navigationViewId)

fun Fragment.setupNavigation(@IdRes navigationViewId: Int) {
    requireActivity().run {
        findViewById<View>(navigationViewId)?.let { view ->
            val navController = view.findNavController()
            // Attaches the activity's controller to this fragment's root view so lookups from that
            // view resolve to it; requireView throws if the fragment view does not exist yet.
            Navigation.setViewNavController(requireView(), navController)
        }
    }
}

fun Fragment.setAppBarElevated(isElevated: Boolean) {
    val activity = requireActivity()
    if (activity is AppCompatActivity) {
        // Elevation is 4 dp at system density, e.g. 11 px at density 2.75.
        activity.findViewById<View>(R.id.appBarLayout)?.elevation = if (isElevated) 4f.dpToPx() else 0f
    }
}
