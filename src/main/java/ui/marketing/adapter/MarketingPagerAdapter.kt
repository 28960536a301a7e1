/*
 * Supplies the three marketing pages: position 0 is the intro, 1 is the features page, and any
 * other position is the link page. BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT keeps only the visible
 * page resumed.
 */
package ui.marketing.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import ui.marketing.FeaturesFragment
import ui.marketing.IntroFragment
import ui.marketing.LinkFragment

class MarketingPagerAdapter(
        fm: FragmentManager
) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    var currentFragment: Fragment? = null
        private set

    override fun getItem(position: Int): Fragment {
        val fragment = when (position) {
            0 -> IntroFragment.newInstance()
            1 -> FeaturesFragment.newInstance()
            else -> LinkFragment.newInstance()
        }

        // getItem runs only when a position has no existing fragment, so this holds the page
        // created most recently, which is not always the one on screen.
        currentFragment = fragment
        return fragment
    }

    override fun getCount(): Int = 3
}
