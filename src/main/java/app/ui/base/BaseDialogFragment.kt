/*
 * Dialog fragment base that defers dismiss while paused, after state is saved or before it is
 * added. The deferred dismiss runs on the next onResume. onDismissListener runs after each
 * dismissal.
 */
package app.ui.base

import android.content.DialogInterface
import androidx.fragment.app.DialogFragment

abstract class BaseDialogFragment : DialogFragment() {

    /**
     * Set when a dismiss was deferred; cleared when onResume replays it.
     */
    private var pendingShow = false
    private var paused = false

    var onDismissListener: (() -> Unit)? = null

    protected fun isPaused(): Boolean {
        return paused
    }

    override fun onPause() {
        paused = true
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        paused = false
        if (pendingShow) {
            pendingShow = false
            // Goes through the overridden dismiss, which passes now that paused was cleared,
            // unless state is saved or the fragment is not added.
            dismiss()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissListener?.invoke()
    }

    override fun dismiss() {
        if (paused || isStateSaved || !isAdded) {
            pendingShow = true
        } else {
            super.dismiss()
        }
    }
}
