package com.mimero.iqbudsapp.demo

import androidx.annotation.StringRes
import androidx.fragment.app.FragmentActivity
import com.mimero.iqbudsapp.R
import dialog.DialogBuilder

/**
 * Shows the dialogs that end the demo. The hosting activity's DialogHost2.findDialog supplies the
 * handler, which closes the demo when the dialog goes away.
 */
class DemoDialogController(private val activity: FragmentActivity) {

    /**
     * Each tag is also the fragment tag of its dialog, so the tags must differ between reasons or
     * one reason's dialog would block the other's.
     */
    enum class DemoDialogReason(val tag: String, @StringRes val messageRes: Int) {
        DISCONNECTED("demo_disconnected", R.string.demo_not_connected_dialog_message),
        INTERRUPTED("demo_interrupted", R.string.demo_interrupted_dialog_message)
    }

    /**
     * At most one dialog per reason: a second call while it is showing does nothing.
     */
    fun showReasonDialog(reason: DemoDialogReason) {
        val fragmentManager = activity.supportFragmentManager
        if (fragmentManager.findFragmentByTag(reason.tag) != null) return

        val dialog = DialogBuilder(activity.getString(reason.messageRes))
            .setPositiveButton(android.R.string.ok)
            .build(reason.tag)
        // Not cancelable: back and outside taps cannot dismiss it, so it goes away only through
        // OK.
        dialog.isCancelable = false
        dialog.show(fragmentManager, reason.tag)
    }
}
