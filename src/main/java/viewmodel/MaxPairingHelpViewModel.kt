package viewmodel

import androidx.lifecycle.ViewModel
import com.mimero.iqbudsapp.R
import pairinghelp.PairingHelpItem

/**
 * The Max pairing help pages, in the order the pager shows them.
 */
class MaxPairingHelpViewModel : ViewModel() {

    /**
     * Built once per view model; a page's place in this list is its pager index.
     */
    val pages: List<PairingHelpItem> = listOf(
        PairingHelpItem(R.drawable.bud_left_side_max, R.string.setup_max_pairing_help_1),
        PairingHelpItem(R.drawable.bud_right_side_max, R.string.setup_max_pairing_help_2),
        PairingHelpItem(R.drawable.bluetooth_settings_max, R.string.setup_max_pairing_help_3)
    )
}
