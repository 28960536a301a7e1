/*
 * Offers a firmware upgrade for the connected device in a non-cancellable dialog, titled with that
 * device's name from the stream service exposed by the application context. The details button
 * logs an analytics action, dismisses, then calls onUpdateDetails. The close button logs, asks the
 * service to postpone the upgrade, calls onNotNow and then dismisses. A screen view is logged on
 * every resume.
 */
package app.dalmetec.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsReporter
import app.analytics.AnalyticsScreen
import app.analytics.SettingValue
import app.diagnostics.ServiceProvider
import app.resources2.ViewIds
import app.ui.base.BaseDialogFragment
import com.mimero.iqbudsapp.R
import com.mimero.iqbudsapp.communication.dalmetec.DalmeTecManager

class UpgradeAvailableDialog : BaseDialogFragment() {

    var listener : UpgradeListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dialog_iq_stream_firmware_upgrade_available, container, false)

    interface UpgradeListener {
        fun onUpdateDetails()
        fun onNotNow()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        isCancelable = false

        // If the application object is not a ServiceProvider, service and name are null, the
        // header text is set to null, and closing skips upgradeLater.
        val service = (context?.applicationContext as? ServiceProvider)?.streamService
        val currentName = service?.currentConnectedDalmeTecName

        this.view?.findViewById<TextView>(ViewIds.txtUpgradeAvailableHeader)?.text =
            currentName

        this.view?.findViewById<ImageButton>(ViewIds.btnClose)?.setOnClickListener {
            onNotNowClicked(service)
        }

        this.view?.findViewById<Button>(ViewIds.btnViewUpdateDetails)?.setOnClickListener {
            onUpdateDetailsClicked()
        }
    }

    override fun onResume() {
        super.onResume()
        AnalyticsReporter.logScreenViewEnum(requireActivity(), this, screen=AnalyticsScreen.IQ_STREAM_UPDATE_AVAILABLE)
    }

    private fun onUpdateDetailsClicked(){

        AnalyticsReporter.logActionWithLabelEnum(
            action=AnalyticsEvent.IQ_STREAM_UPDATE_DETAILS_CLICK,
            label = SettingValue.IQ_STREAM_OVERLAY)

        dismiss()
        listener?.onUpdateDetails()
    }

    /**
     * This path notifies the listener before dismissing, the reverse of the details path, so
     * onNotNow runs while the dialog is still showing.
     */
    private fun onNotNowClicked(service: DalmeTecManager?){

        AnalyticsReporter.logActionWithLabelEnum(
            AnalyticsEvent.IQ_STREAM_UPDATE_NOT_NOW_CLICK,
            SettingValue.IQ_STREAM_OVERLAY)

        service?.upgradeLater()
        listener?.onNotNow()
        dismiss()
    }
}
