/*
 * Shows a non-cancellable notice dialog whose only action, an OK button, dismisses it; unlike the
 * other stream dialogs here, it has no listener and logs no analytics.
 */
package app.dalmetec.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import app.resources2.ViewIds
import app.ui.base.BaseDialogFragment
import com.mimero.iqbudsapp.R

class NotDetectedDialog: BaseDialogFragment(){

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dialog_iq_stream_not_detected, container, false)

    companion object {
        fun newInstance(): NotDetectedDialog = NotDetectedDialog()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        isCancelable = false

        // Because back presses are disabled above, this button is the only dismissal path.
        this.view?.findViewById<Button>(ViewIds.btnOk)?.setOnClickListener {
            onOkClicked()
        }
    }

    private fun onOkClicked(){
        dismiss()
    }
}
