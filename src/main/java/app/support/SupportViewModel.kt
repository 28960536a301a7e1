package app.support

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import helpdesk.ZendeskManager
import zendesk.support.SearchArticle

/**
 * The support screen's help center: the topics by category, the more-articles loads and the
 * search. Kept while the screen is in the back stack, so coming back from an article shows the
 * same list and search.
 */
class SupportViewModel(private val zendeskManager: ZendeskManager) : ViewModel() {

    val topics = MutableLiveData<List<SupportHeader>>()

    /** The hits of the last search; null while no search is shown. */
    val searchResults = MutableLiveData<List<SearchArticle>?>()

    var query: String? = null
        private set

    /** Loads the topics once; a failed load leaves the list empty. */
    fun loadTopics(moreArticlesText: String) {
        // A later call keeps the loaded list; the empty list left by a failed load also counts as
        // loaded.
        if (topics.value != null) return
        zendeskManager.loadTopics(moreArticlesText) { success, headers ->
            topics.value = if (success && headers != null) headers else emptyList()
        }
    }

    /**
     * Puts all of a topic's articles in place of its first ones and its more row. The list is
     * shown again in any case, which brings back the more row when the load failed.
     */
    fun loadMoreArticles(topicId: Long) {
        zendeskManager.loadTopicArticles(topicId) { success, articles ->
            val list = topics.value
                ?.firstOrNull { header -> header.supportList.any { isMoreRow(it, topicId) } }
                ?.supportList
            if (success && articles != null && list != null) {
                val topicIndex = list.indexOfFirst { it.type == ZendeskManager.ITEM_TOPIC && it.id == topicId }
                val moreIndex = list.indexOfFirst { isMoreRow(it, topicId) }
                // For the topic at 2 and its more row at 5, indices 3 to 5 are removed and the
                // full article list is inserted at 3.
                list.subList(topicIndex + 1, moreIndex + 1).clear()
                list.addAll(topicIndex + 1, articles)
            }
            // Setting the same list again makes observers redraw after the in-place change.
            topics.value = topics.value
        }
    }

    fun search(query: String) {
        // Stored before the call so the reply can be checked against the latest query.
        this.query = query
        zendeskManager.searchArticles(query) { success, results ->
            // An answer to an earlier query, or one after the search was closed, is dropped.
            if (this.query == query) {
                searchResults.value = if (success && results != null) results else emptyList()
            }
        }
    }

    fun clearSearch() {
        query = null
        // Null, not an empty list, tells the screen that no search is shown.
        searchResults.value = null
    }

    private fun isMoreRow(item: SupportItem, topicId: Long) =
        item.type == ZendeskManager.ITEM_MORE_ARTICLES && item.id == topicId
}
