package pairinghelp

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * One page of the Max pairing help: its picture and its instruction.
 */
class PairingHelpItem(@DrawableRes val imageId: Int, @StringRes val textId: Int)
