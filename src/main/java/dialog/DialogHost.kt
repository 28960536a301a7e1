package dialog

import android.content.Context

/**
 * Screen that dialogs are created for. While isPaused is true no new dialog is shown (a fragment
 * transaction would lose state).
 */
interface DialogHost {
    /**
     * The context that new dialogs are built with.
     */
    val context: Context
    val isPaused: Boolean
}
