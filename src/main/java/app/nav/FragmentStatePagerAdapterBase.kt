/*
 * Pager adapter base that resumes only the current page and keeps a map from position to live
 * fragment, so callers can reach a page's fragment through getFragment. instantiateItem records
 * each page, and destroyItem drops it before the superclass destroys it. The first finishUpdate
 * fires layoutCallback.
 */
package app.nav

import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

abstract class FragmentStatePagerAdapterBase(fm: FragmentManager) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val fragments = SparseArray<Fragment>()

     var layoutCallback: (() -> Unit)? = null

    private var layoutDone = false

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        fragments.remove(position)
        super.destroyItem(container, position, obj)
    }

    override fun finishUpdate(container: ViewGroup) {
        super.finishUpdate(container)
        // layoutDone is never reset and is set even when no callback is present, so a callback
        // assigned after the first update pass never runs.
        if(!layoutDone) {
            layoutDone = true
            layoutCallback?.invoke()
        }
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position) as Fragment
        fragments.put(position, fragment)
        return fragment
    }

    /**
     * Returns null for positions that are not instantiated yet or were already destroyed.
     */
    fun getFragment(position: Int): Fragment? {
        return fragments[position]
    }

}
