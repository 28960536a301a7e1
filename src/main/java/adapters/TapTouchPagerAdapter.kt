package adapters

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import pages.TapTouchPageFragment

/**
 * The two Tap-Touch pages, the left bud's (0) and the right bud's (1). The pages it has put in
 * place hear the host's listener and follow its calls: close their function lists, read the
 * actions again, show or hide their controls.
 */
class TapTouchPagerAdapter(
        fm: FragmentManager,
        private val listener: TapTouchPageFragment.TapTouchPagerListener
) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * One slot per position, null until that page is put in place; it holds the latest page given
     * for that position.
     */
    private val pages = arrayOfNulls<TapTouchPageFragment>(2)
    /**
     * Kept so a page put in place later starts with the current visibility.
     */
    private var controlsVisible = true

    override fun getCount(): Int = 2

    /**
     * true only for position 0, the left bud.
     */
    override fun getItem(position: Int): Fragment = TapTouchPageFragment.newInstance(position == 0)

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val page = super.instantiateItem(container, position) as TapTouchPageFragment
        // Set on every call, since the superclass can hand back a fragment it already holds or one
        // restored without the listener.
        page.listener = listener
        page.setControlsVisible(controlsVisible)
        pages[position] = page
        return page
    }

    fun resetPages() {
        pages.forEach { it?.closeFunctions() }
    }

    /**
     * The user starts swiping between the buds: an open function list closes.
     */
    fun onPagerDragStarted() {
        resetPages()
    }

    fun refreshPages() {
        pages.forEach { it?.refresh() }
    }

    fun showControls() {
        controlsVisible = true
        pages.forEach { it?.setControlsVisible(true) }
    }

    fun hideControls() {
        controlsVisible = false
        pages.forEach { it?.setControlsVisible(false) }
    }
}
