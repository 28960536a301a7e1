/*
 * Shows a non-cancellable dialog with an HTML-formatted invalid-stream message and a close button,
 * and logs a screen view each time it resumes. Closing dismisses the dialog first and then
 * notifies the optional listener, so a host that wants to react must set listener before the
 * button is pressed.
 */
package app.dalmetec.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import app.analytics.AnalyticsReporter
import app.analytics.AnalyticsScreen
import app.resources2.ViewIds
import app.ui.base.BaseDialogFragment
import app.util.HtmlHelper
import com.mimero.iqbudsapp.R

class InvalidStreamDialog: BaseDialogFragment() {

    /**
     * Set by the host; when it is null, closing only dismisses the dialog.
     */
    var listener: InvalidStreamListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dialog_iq_stream_invalid_stream, container, false)

    interface InvalidStreamListener {
        fun onClose()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Back presses and outside taps cannot dismiss it, which leaves the close button as the
        // user's way out.
        isCancelable = false

        val msg = getString(R.string.iq_stream_invalid_stream_message)

        // The message string is treated as HTML and turned into styled text; lookups go through
        // this.view, so a missing id simply skips the assignment.
        this.view?.findViewById<TextView>(ViewIds.invalidStreamMessage)?.text =
            HtmlHelper.htmlToSpanned(msg)

        this.view?.findViewById<Button>(ViewIds.btnInvalidStreamClose)?.setOnClickListener {
            onCloseClicked()
        }
    }

    override fun onResume() {
        super.onResume()
        AnalyticsReporter.logScreenViewEnum(requireActivity(), this, screen=AnalyticsScreen.IQ_STREAM_INVALID_INPUT)
    }

    private fun onCloseClicked(){
        dismiss()
        listener?.onClose()
    }
}
