/*
 * Hands a fragment-state pager one new help fragment per PairingHelpItem, and only the page on
 * screen is resumed.
 */
package adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import app.setup.MaxPairingHelpFragment
import pairinghelp.PairingHelpItem

/**
 * One MaxPairingHelpFragment per help page, numbered from 1.
 */
class MaxPairingHelpPagerAdapter(fm: FragmentManager, private val pages: List<PairingHelpItem>)
    : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount() = pages.size

    /**
     * The page number is position plus one, so position 0 shows page 1 and the last position shows
     * page pages.size.
     */
    override fun getItem(position: Int): Fragment = MaxPairingHelpFragment.newInstance(position + 1, pages[position])
}
