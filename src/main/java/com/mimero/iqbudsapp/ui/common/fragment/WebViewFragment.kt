/*
 * Shows a web page or a PDF, driven by a bundle holding a url, a title string id and an analytics
 * screen name; the companion prebuilds such bundles. After the activity is created, the url is
 * loaded and the toolbar titled, and every resume logs a screen view. The urls carry a %1$s
 * placeholder that is filled with the device language, and the loading path differs for PDFs and
 * for pages.
 */
package com.mimero.iqbudsapp.ui.common.fragment

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import app.analytics.AnalyticsReporter
import app.analytics.AnalyticsScreen
import app.resources2.ViewIds
import app.ui.extensions.setToolbarTitle
import app.util.WebViewUrlChecker
import com.mimero.iqbudsapp.R
import java.util.Locale

class WebViewFragment : Fragment(R.layout.fragment_web_view) {
    companion object WebViewFragmentCompanion {
        /**
         * title is a string resource id, read back untyped in onActivityCreated for the toolbar.
         */
        private fun buildArgs(title: Int, tracking: String, url: String) = bundleOf(
            "url" to url,
            "tracking" to tracking,
            "title" to title
        )

        val userManualArgs = buildArgs(
            R.string.about_iqbuds_user_manual_title,
            AnalyticsScreen.INFO_USER_MANUAL.value,
            "https://support.vendor.example/hc/%1\$s/article_attachments/5055884104463/Quick_Start_Guide_Classic_Boost.pdf",
        )

        val appUserManualArgs = buildArgs(
            R.string.about_iqbuds_user_manual_title,
            AnalyticsScreen.INFO_USER_MANUAL.value,
            "https://support.vendor.example/hc/%1\$s/articles/360001931356-IQbuds2-Max-App-User-Manual"
        )

        val firmwareUpdateManualArgs = buildArgs(
            R.string.about_firmware_update_manual_title,
            AnalyticsScreen.INFO_FIRMWARE_UPDATE_MANUAL.value,
            "https://www.vendor.example/app/%1\$s/updates/",
        )
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // requireArguments throws if the fragment was created without a bundle; a missing url only
        // skips loading.
        requireArguments().getString("url")?.let {
            loadContent(it)
        }

        setToolbarTitle(this, requireArguments().get("title"))
    }

    override fun onResume() {
        super.onResume()
        // An absent tracking name is reported as an empty string.
        val tracking = requireArguments().getString("tracking", "")
        AnalyticsReporter.logScreenView(activity, this, tracking)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun loadContent(url: String) {
        // Each lookup goes through view, so nothing happens when this runs before the view exists
        // or after it is destroyed.
        view?.findViewById<WebView>(ViewIds.webView)?.settings?.javaScriptEnabled = true

        val language = Locale.getDefault().language

        // The choice rests only on the .pdf suffix, so a url with anything after that suffix takes
        // the page path.
        if (url.endsWith(".pdf")) {
            view?.findViewById<WebView>(ViewIds.webView)?.webViewClient =
                object : WebViewClient() {
                    override fun onPageStarted(
                        view: WebView?,
                        url: String?,
                        favicon: Bitmap?
                    ) {
                        // On this path the progress bar gets no updates, so it is hidden as soon
                        // as loading starts.
                        this@WebViewFragment.view?.findViewById<ProgressBar>(ViewIds.progressBar)?.visibility = View.GONE
                    }

                    override fun onPageFinished(view: WebView?, url: String?) {
                        if (view?.title == "") {
                            view?.reload()
                        }
                    }
                }

            // PDFs are shown through the Google Docs viewer
            view?.findViewById<WebView>(ViewIds.webView)?.loadUrl(String.format(
                "https://drive.google.com/viewerng/viewer?embedded=true&url=$url", language
            ))

        } else {
            view?.findViewById<WebView>(ViewIds.webView)?.webChromeClient = object : WebChromeClient() {
                override fun onProgressChanged(view: WebView?, newProgress: Int) {
                    // Progress runs from 0 to 100; the bar is hidden on completion but still
                    // receives the last value.
                    if (newProgress == 100) {
                        this@WebViewFragment.view?.findViewById<ProgressBar>(ViewIds.progressBar)?.visibility = View.GONE
                    }

                    this@WebViewFragment.view?.findViewById<ProgressBar>(ViewIds.progressBar)?.progress = newProgress
                }
            }

            // The web view, which may be null, the language and the url are handed to
            // WebViewUrlChecker, and loading for pages happens there.
            WebViewUrlChecker (
                view?.findViewById(ViewIds.webView),
                language
            ).execute(url)
        }

    }
}
