/*
 * Helpers that commit add and replace fragment transactions on a given FragmentManager.
 */
package app.nav

import android.annotation.SuppressLint
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

object FragmentTransactions {

    @SuppressLint("CommitTransaction")
    @JvmStatic
    fun addFragment(fragmentManager: FragmentManager, @IdRes containerId: Int, fragment: Fragment) {
        // Reordering is allowed so the manager may merge this add with other pending operations.
        fragmentManager
                .beginTransaction()
                .add(containerId, fragment)
                .setReorderingAllowed(true)
                .commit()
    }

    @SuppressLint("CommitTransaction")
    @JvmStatic
    fun replaceFragment(fragmentManager: FragmentManager, @IdRes containerId: Int, newFragment: Fragment) {
        // Skips everything when state is already saved, where a commit would throw, or when the
        // fragment is already added.
        if (!fragmentManager.isStateSaved && !newFragment.isAdded) {
            // Pops synchronously so the replace runs on the trimmed stack; one entry always stays.
            while (fragmentManager.backStackEntryCount > 1) {
                fragmentManager.popBackStackImmediate()
            }
            // The replace is not added to the back stack.
            fragmentManager.beginTransaction()
                    .replace(containerId, newFragment)
                    .commit()
        }
    }
}
