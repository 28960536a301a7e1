/*
 * Builds the support screen from a SupportViewModel. Topics arrive as a list of headers shown in
 * an expandable adapter. Search results arrive as a nullable list that swaps the topics list for
 * the search list. The search view passes trimmed, non-blank submissions to the view model and
 * clears the search when its text becomes empty. Article taps from either list navigate to the
 * article screen with the article's id. Both observers are tied to the view lifecycle and are
 * registered before topic loading starts.
 */
package com.mimero.iqbudsapp.ui.support.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.AnalyticsTracker
import app.support.SearchAdapter
import app.support.SupportAdapter
import app.support.SupportHeader
import app.support.SupportViewModel
import app.ui.extensions.navigateTo
import app.ui.extensions.setToolbarTitle
import app.util.SupportEmailSender
import com.mimero.iqbudsapp.R
import support.SupportFragmentDirections
import zendesk.support.SearchArticle

/**
 * The support screen: the help center's topics with their articles, a search over the articles,
 * and a row that writes an email to support with the buds' details.
 */
class SupportFragment(
    private val viewModelFactory: ViewModelProvider.Factory,
    private val analytics: AnalyticsTracker
) : Fragment(R.layout.fragment_support) {

    /**
     * Screen names for analytics; the article one is also passed along as a navigation argument.
     */
    companion object {
        const val SCREEN_NAME = "support"
        const val ARTICLE_SCREEN_NAME = "support_article"
    }

    private lateinit var viewModel: SupportViewModel
    private var supportAdapter: SupportAdapter? = null
    /**
     * Created once per fragment instance, so it outlives view recreation; its click callback is
     * set again in each onViewCreated.
     */
    private val searchAdapter = SearchAdapter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setToolbarTitle(R.string.support_title)
        viewModel = ViewModelProvider(this, viewModelFactory)[SupportViewModel::class.java]

        view.findViewById<RecyclerView>(R.id.supportRecyclerView).layoutManager = LinearLayoutManager(context)
        view.findViewById<RecyclerView>(R.id.supportSearchRecyclerView).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = searchAdapter
        }
        searchAdapter.onArticleClick = { openArticle(it) }
        view.findViewById<SearchView>(R.id.supportSearchView).setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                if (!query.isNullOrBlank()) {
                    viewModel.search(query.trim())
                }
                // Returning true tells the SearchView the submit was handled, so it takes no
                // default action. A blank query is swallowed without a search.
                return true
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                if (newText.isNullOrEmpty()) {
                    viewModel.clearSearch()
                }
                // Only clearing the text to empty resets the search; typing alone never searches,
                // and returning false leaves the default handling to the SearchView.
                return false
            }
        })
        view.findViewById<View>(R.id.supportEmailButton).setOnClickListener {
            SupportEmailSender.sendSupportRequest(context)
        }

        viewModel.topics.observe(viewLifecycleOwner) { showTopics(it) }
        viewModel.searchResults.observe(viewLifecycleOwner) { showSearchResults(it) }
        viewModel.loadTopics(getString(R.string.support_more_articles))
    }

    override fun onStart() {
        super.onStart()
        analytics.logScreen(requireActivity(), this, SCREEN_NAME)
    }

    /**
     * The adapter, and so which categories are open, is kept while the fragment is in the back
     * stack, so coming back from an article shows the list as it was left.
     */
    private fun showTopics(headers: List<SupportHeader>) {
        view?.findViewById<View>(R.id.supportProgressBar)?.visibility = View.GONE
        // The kept adapter is reused only when the view model emits the very same list object
        // (reference check). Any other list builds a new adapter and drops the previous open and
        // closed state.
        val adapter = supportAdapter?.takeIf { it.groups === headers }
            ?: SupportAdapter(headers).apply {
                onChildClick = { openArticle(it) }
                onHeaderClick = { viewModel.loadMoreArticles(it) }
            }.also { supportAdapter = it }
        val list = view?.findViewById<RecyclerView>(R.id.supportRecyclerView)
        // If the RecyclerView already holds this adapter, a full refresh is enough. Otherwise the
        // adapter is attached, for example to a recreated view after returning from an article.
        if (list?.adapter === adapter) {
            adapter.notifyDataSetChanged()
        } else {
            list?.adapter = adapter
        }
    }

    /** Search results take the topics' place; no results show the no-match text. */
    private fun showSearchResults(results: List<SearchArticle>?) {
        // A null list means no search is active, so the topics show and the empty text stays
        // hidden. An empty list shows the search list plus the no-match text.
        val searching = results != null
        view?.findViewById<View>(R.id.supportRecyclerView)?.visibility = if (searching) View.GONE else View.VISIBLE
        view?.findViewById<View>(R.id.supportSearchRecyclerView)?.visibility = if (searching) View.VISIBLE else View.GONE
        view?.findViewById<TextView>(R.id.supportSearchEmptyText)?.visibility =
            if (results?.isEmpty() == true) View.VISIBLE else View.GONE
        // The query is handed over before the results, so the adapter already has it when it
        // rebinds.
        searchAdapter.query = viewModel.query
        searchAdapter.setResults(results)
    }

    private fun openArticle(articleId: Long) {
        navigateTo(SupportFragmentDirections.actionSupportFragmentToSupportArticleFragment(articleId, ARTICLE_SCREEN_NAME))
    }
}
