/*
 * Last marketing page, with two buttons. The link button logs an analytics event and opens a fixed
 * campaign URL in a browser, showing a dialog if no app can handle it. The dismiss button logs a
 * separate event and notifies the listener that PagerFragment assigns when this page is selected.
 */
package ui.marketing

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsReporter
import logging.Logger
import app.resources2.ViewIds
import app.util.DialogFactory
import com.mimero.iqbudsapp.R

class LinkFragment : Fragment() {

    /**
     * Assigned from outside, by PagerFragment. While it is null, a dismiss click only logs the
     * analytics event.
     */
    var listener: DismissListener? = null

    interface DismissListener {
        fun onDismiss()
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_iq_stream_marketing_link, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The link button is looked up null-safely. The dismiss button is cast to non-null, so the
        // layout must contain it.
        this.view?.findViewById<Button>(ViewIds.linkButton)?.setOnClickListener { openUrl(it) }
        (this.view?.findViewById<Button>(ViewIds.dismissButton) as Button)
                .setOnClickListener { onDismissClicked(it) }
    }

    /**
     * The analytics event is logged before the intent is launched, so it is recorded even when no
     * browser is available.
     */
    private fun openUrl(view: View) {
        AnalyticsReporter.logEvent(AnalyticsEvent.IQ_STREAM_MARKETING_CLICK)
        val intent = Intent(Intent.ACTION_VIEW)
        val url = StringBuilder()
                .append("https://www.vendor.example/stream-tv/")
                .append("?utm_source=app&utm_medium=iqbudsboost&utm_campaign=dalmetec-2019")
                .toString()
        // Only ActivityNotFoundException is caught, which is thrown when no activity handles
        // ACTION_VIEW for the URL. The error is logged and a browser-unavailable dialog is shown.
        try {
            intent.data = Uri.parse(url)
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Logger.d(e, "Error when trying to display url in default browser")
            DialogFactory.showBrowserUnavailableDialog(requireActivity())
        }
    }

    private fun onDismissClicked(view: View) {
        AnalyticsReporter.logEvent(AnalyticsEvent.IQ_STREAM_MARKETING_DISMISS_CLICK)
        // Null-safe, so dismissing before PagerFragment assigns the listener has no effect beyond
        // analytics.
        listener?.onDismiss()
    }

    companion object {
        fun newInstance() = LinkFragment()
    }
}
