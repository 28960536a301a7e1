/*
 * Shows a non-cancelable alert dialog built from string resource ids in its arguments and reports
 * which button was pressed to the callback of a parent InjectingNavHostFragment. A title or
 * message whose id is 0 or missing is shown empty, and a button with such an id is not added. Each
 * button notifies the listener before it dismisses the dialog.
 */
package com.mimero.iqbudsapp.ui.common.fragment

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.mimero.iqbudsapp.R
import com.mimero.iqbudsapp.base.InjectingNavHostFragment

class AlertDialogFragment : DialogFragment() {
    companion object AlertDialogFragmentCompanion {

    }

    enum class AlertDialogButton {
        POSITIVE,
        NEGATIVE
    }

    interface AlertDialogCallback {
        fun onResult(button: AlertDialogButton)
    }

    private var listener: AlertDialogCallback? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        isCancelable = false

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Only a parent of type InjectingNavHostFragment supplies the callback; with any other
        // parent, button presses go unreported.
        listener = (parentFragment as? InjectingNavHostFragment)?.listener
    }

    override fun onDetach() {
        listener = null
        super.onDetach()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        var title: String

        // Bundle.getInt returns 0 for a missing key, so the fallback run branch is reached only
        // when arguments is null; an id of 0 means no text.
        arguments?.getInt("title_id")?.let {
            title =
                if (it != 0)
                    getString(it)
                else
                    ""
        } ?: run { title = "" }

        var message: String

        arguments?.getInt("message_id")?.let {
            message =
                if (it != 0)
                    getString(it)
                else
                    ""
        } ?: run { message = "" }

        // DialogFragment applies its own isCancelable flag to the dialog, so the false set in
        // onActivityCreated is what keeps back presses and outside taps from closing it.
        val builder = AlertDialog.Builder(requireContext(), R.style.Style_BrandedDialog)
            .setTitle(title)
            .setMessage(message)
            .setCancelable(false)

        arguments?.getInt("positive_button_id")?.let{ positiveButtonTextId ->
            if (positiveButtonTextId != 0) {
                builder.setPositiveButton(getString(positiveButtonTextId)) { _, _ ->
                    listener?.onResult(AlertDialogButton.POSITIVE)
                    dismiss()
                }
            }
        }

        arguments?.getInt("negative_button_id")?.let{ negativeButtonTextId ->
            if (negativeButtonTextId != 0) {
                builder.setNegativeButton(getString(negativeButtonTextId)) { _, _ ->
                    listener?.onResult(AlertDialogButton.NEGATIVE)
                    dismiss()
                }
            }
        }

        return builder.create()

    }
}
