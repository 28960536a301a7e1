/*
 * Builds a new SetupPageFragment on each getItem call. The page's title, message and button label
 * are chosen by position, its image by budsType, and every page is also handed the buds type. MAX,
 * BOOST and any other type each get their own images where the branches differ.
 */
package adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.nav.FragmentStatePagerAdapterBase
import com.mimero.iqbudsapp.R
import com.mimero.iqbudsapp.model.settings.BudsType
import com.mimero.iqbudsapp.ui.setup.fragment.SetupPageFragment

/**
 * The setup pages for one buds type: insert, ear tips, touch sensor and pairing, in the order
 * SetupPagerFragment names them for analytics. Each page's button label is one SetupPagerFragment
 * handles; only Max has a battery page button.
 */
class SetupPagerAdapter(fm: FragmentManager, private val budsType: BudsType) : FragmentStatePagerAdapterBase(fm) {

    /**
     * The count is fixed at four. Because getItem ends in an else branch, position 3 or any larger
     * position yields the pairing page.
     */
    override fun getCount() = 4

    override fun getItem(position: Int): Fragment = when (position) {
        // At position 0 only MAX passes a button label id, and every other type passes null.
        0 -> SetupPageFragment.newInstance(
            R.string.setup_page_insert_title, R.string.setup_page_insert_message, insertImage(),
            buttonId = if (budsType == BudsType.MAX) R.string.setup_battery_button else null,
            budsType = budsType)
        // At position 1 the tips image has two variants: one for MAX and one shared by all other
        // types, BOOST included.
        1 -> SetupPageFragment.newInstance(
            R.string.setup_page_earplug_title, R.string.setup_page_earplug_message,
            if (budsType == BudsType.MAX) R.drawable.setup_tips_max else R.drawable.setup_tips_classic,
            buttonId = R.string.setup_earplug_button, budsType = budsType)
        // At position 2 there are three image variants, and a type other than MAX or BOOST falls
        // to the classic image.
        2 -> SetupPageFragment.newInstance(
            R.string.setup_page_touch_title, R.string.setup_page_touch_message, when (budsType) {
                BudsType.MAX -> R.drawable.setup_tap_controls_max
                BudsType.BOOST -> R.drawable.setup_tap_controls_boost
                else -> R.drawable.setup_tap_controls_classic
            },
            buttonId = R.string.setup_tap_touch_button, budsType = budsType)
        else -> SetupPageFragment.newInstance(
            R.string.setup_page_pairing_title, R.string.setup_page_pairing_message, when (budsType) {
                BudsType.MAX -> R.drawable.bluetooth_settings_max
                BudsType.BOOST -> R.drawable.bluetooth_settings_boost
                else -> R.drawable.bud_side_classic
            },
            buttonId = R.string.setup_pairing_button, budsType = budsType)
    }

    /**
     * Only position 0 uses this. BOOST has its own side image here, while types other than MAX and
     * BOOST share bud_side_classic with the pairing page.
     */
    private fun insertImage() = when (budsType) {
        BudsType.MAX -> R.drawable.bud_left_side_max
        BudsType.BOOST -> R.drawable.bud_side_boost
        else -> R.drawable.bud_side_classic
    }
}
