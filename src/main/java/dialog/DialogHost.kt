package dialog

import android.content.Context

/**
 * Screen that dialogs are created for. While isConnected is true no new dialog is shown (the
 * screen is paused, so a fragment transaction would lose state).
 */
interface DialogHost {
    val context: Context
    val isConnected: Boolean
}
