/*
 * Shows one help-center article, chosen by the id in the navigation arguments, and lets the user
 * vote on it. onCreate asks the manager for the article and any stored vote, and all further work
 * happens in that callback: it builds an HTML page from the title, body, author and creation date,
 * loads it into the WebView, and wires the two vote buttons. The buttons' activated state mirrors
 * the user's vote. Each click clears or sends a vote depending on that state, then flips it and
 * switches the other button off. onStart logs the screen only when tracking data was passed in.
 */
package com.mimero.iqbudsapp.ui.support.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.navArgs
import app.analytics.AnalyticsTracker
import app.resources2.ViewIds
import helpdesk.ZendeskManager
import app.ui.extensions.setHomeAsUpEnabled
import app.ui.extensions.setToolbarTitle
import support.SupportArticleFragmentArgs
import com.mimero.iqbudsapp.R
import java.text.SimpleDateFormat
import java.util.Locale
import zendesk.support.Article

/**
 * Both collaborators arrive through the constructor, so the fragment can only be created by a
 * fragment factory that supplies them.
 */
class SupportArticleFragment(
    private val analytics: AnalyticsTracker,
    private val zendeskManager: ZendeskManager
) : Fragment(R.layout.fragment_support_article) {

    /**
     * Carries the id of the article to load and an optional tracking value used by onStart.
     */
    private val args: SupportArticleFragmentArgs by navArgs()

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbarTitle(null)
        view?.findViewById<WebView>(ViewIds.articleWebView)?.setInitialScale(30)
        // On failure or a null article nothing below runs, so the progress bar is not hidden and
        // the content layout is never shown.
        zendeskManager.loadArticle(args.articleId) { success, article, articleVote ->
            if (success && article != null) {
                view?.findViewById<ProgressBar>(ViewIds.articleProgressBar)?.visibility = View.GONE
                // Only the &amp; entity is decoded for the toolbar, while the h1 in the page uses
                // the title as received.
                setToolbarTitle(article.title?.replace("&amp;", "&"))
                // With a null body the page is not built and the vote buttons get no listeners.
                article.body?.let {
                    val htmlBuilder = StringBuilder()
                    // Locale.US keeps month names in English whatever the device language is.
                    val sdf = SimpleDateFormat("MMMM dd, yyyy", Locale.US)
                    val dateString = article.createdAt?.let { sdf.format(it) }
                    htmlBuilder
                        .append("<html>")
                        .append("<head>")
                        .append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\" />")
                        .append("<link rel=\"stylesheet\" type=\"text/css\" href=\"help_center_article_style.css\" />")
                        .append("</head>")
                        .append("<body>")
                        .append("<div>")
                        .append("<h1>" + article.title + "</h1>")
                        .append(it)
                        .append("</div>")
                        .append("<div>").append(article.author?.name).append(" &#8226; ").append(dateString).append("</div>")
                        .append("</body>")
                        .append("</html>")

                    // Protocol-relative embed sources would resolve against the file: base URL, so
                    // they are rewritten to https before loading.
                    val htmlData = htmlBuilder.toString().replace(
                        "src=\"//www.youtube",
                        "src=\"https://www.youtube"
                    )
                    // The content layout is made visible only after the page has finished
                    // rendering, not when the data arrives.
                    view?.findViewById<WebView>(ViewIds.articleWebView)?.webViewClient =
                        object : WebViewClient() {

                            override fun onPageFinished(view: WebView?, url: String?) {
                                super.onPageFinished(view, url)
                                this@SupportArticleFragment.view?.findViewById<RelativeLayout>(
                                    ViewIds.articleContentLayout
                                )?.visibility =
                                    View.VISIBLE
                            }

                            @Suppress("OverridingDeprecatedMember")
                            override fun shouldOverrideUrlLoading(
                                view: WebView,
                                url: String
                            ): Boolean {
                                // Returning false lets the WebView load a clicked link itself
                                // instead of passing it to another app.
                                return false
                            }
                        }
                    view?.findViewById<WebView>(ViewIds.articleWebView)?.settings?.apply {
                        javaScriptEnabled = true
                        mixedContentMode =
                            WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
                        loadWithOverviewMode = true
                        useWideViewPort = true
                    }
                    // The asset base URL lets the relative stylesheet link resolve to the app's
                    // assets folder.
                    view?.findViewById<WebView>(ViewIds.articleWebView)
                        ?.loadDataWithBaseURL(
                            "file:/android_asset/",
                            htmlData,
                            "text/html",
                            "utf-8",
                            null
                        )
                    // Both buttons are reset first, so only the stored vote decides which one
                    // starts activated.
                    view?.findViewById<ImageButton>(ViewIds.voteDownButton)?.isActivated = false
                    view?.findViewById<ImageButton>(ViewIds.voteUpButton)?.isActivated = false

                    articleVote?.let {
                        // A missing value counts as 0, so any value that is not positive activates
                        // the down button: 1 activates up, while 0 or -1 activates down.
                        val voteValue = it.value ?: 0
                        if (voteValue > 0) {
                            view?.findViewById<ImageButton>(ViewIds.voteUpButton)?.isActivated = true
                        } else {
                            view?.findViewById<ImageButton>(ViewIds.voteDownButton)?.isActivated = true
                        }
                    }

                    view?.findViewById<ImageButton>(ViewIds.voteDownButton)
                        ?.setOnClickListener { onNegativeVoteClick(article, it) }

                    view?.findViewById<ImageButton>(ViewIds.voteUpButton)
                        ?.setOnClickListener { onPositiveVoteClick(article, it) }
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Re-enabled on every start, so the up arrow also shows after returning to this screen.
        setHomeAsUpEnabled(true)
        args.tracking?.let {
            analytics.logScreen(requireActivity(),this,it)
        }
    }

    /**
     * An active down button means a negative vote exists, so clicking it clears the vote and
     * deactivates it. Otherwise the click sends a negative vote, activates the button and turns up
     * off, so the two never end up active together.
     */
    private fun onNegativeVoteClick(article: Article, view: View) {
        if (view.isActivated) {
            zendeskManager.clearVote(article.id)
        } else {
            zendeskManager.negativeVote(article.id)
        }

        this.view?.findViewById<ImageButton>(ViewIds.voteUpButton)?.isActivated = false
        view.isActivated = !view.isActivated
    }

    /**
     * Mirrors the negative handler: it clears an existing positive vote or sends a new one, and
     * always switches the down button off.
     */
    private fun onPositiveVoteClick(article: Article, view: View) {
        if (view.isActivated) {
            zendeskManager.clearVote(article.id)
        } else {
            zendeskManager.positiveVote(article.id)
        }

        this.view?.findViewById<ImageButton>(ViewIds.voteDownButton)?.isActivated = false
        view.isActivated = !view.isActivated
    }

    companion object
}
