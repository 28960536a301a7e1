package helpdesk

import app.support.SupportHeader
import app.support.SupportItem
import app.support.prefs.SupportPreferences
import com.zendesk.service.ErrorResponse
import com.zendesk.service.ZendeskCallback
import logging.Logger
import zendesk.support.Article
import zendesk.support.ArticleVote
import zendesk.support.HelpCenterProvider
import zendesk.support.HelpItem
import zendesk.support.SearchArticle

/**
 * The app's way to the help center: the topics and their articles for the support screen, search,
 * single articles, and the user's votes, which are also kept in [SupportPreferences] so an article
 * shows the vote again when it is opened.
 */
class ZendeskManager(
    private val preferences: SupportPreferences,
    private val helpCenter: HelpCenterProvider = HelpCenterProvider()
) {

    /**
     * The ITEM_ values are the row types given to SupportItem for topic, article and more rows.
     */
    companion object {
        // Articles a topic lists before its "more articles" row
        const val ARTICLES_PER_TOPIC = 3

        const val ITEM_TOPIC = 0
        const val ITEM_ARTICLE = 1
        const val ITEM_MORE_ARTICLES = 2
    }

    /**
     * One header per category; under it each topic (section) with its first articles, and a more
     * row, carrying the topic's id, where the topic holds more.
     */
    fun loadTopics(moreArticlesText: String, callback: (Boolean, List<SupportHeader>?) -> Unit) {
        // Items arrive in order: a category, then its sections, each followed by its articles. A
        // section or article before any category makes headers.last() throw
        // NoSuchElementException.
        helpCenter.getHelp(ARTICLES_PER_TOPIC, callback(callback) { items ->
            val headers = ArrayList<SupportHeader>()
            // The more row goes after the last article listed for its topic.
            var moreRow: SupportItem? = null
            // Adds the pending more row to the current header, after the articles of the topic it
            // belongs to.
            fun closeTopic() {
                moreRow?.let { headers.last().supportList.add(it) }
                moreRow = null
            }
            for (item in items) {
                when (item.viewType) {
                    HelpItem.TYPE_CATEGORY -> {
                        // A new category or section ends the previous topic, so that topic's more
                        // row comes before the next heading.
                        closeTopic()
                        headers.add(SupportHeader(item.name, ArrayList()))
                    }
                    HelpItem.TYPE_SECTION -> {
                        closeTopic()
                        headers.last().supportList.add(SupportItem(item.name, ITEM_TOPIC, item.id))
                        // With 5 articles, 3 are listed and a more row follows; with exactly 3
                        // there is no more row.
                        if (item.totalArticlesCount > ARTICLES_PER_TOPIC) {
                            moreRow = SupportItem(moreArticlesText, ITEM_MORE_ARTICLES, item.id)
                        }
                    }
                    HelpItem.TYPE_ARTICLE -> headers.last().supportList.add(SupportItem(item.name, ITEM_ARTICLE, item.id))
                }
            }
            // The last topic has no heading after it, so its more row is added here.
            closeTopic()
            headers
        })
    }

    /** All articles of a topic, as article rows. */
    fun loadTopicArticles(topicId: Long, callback: (Boolean, List<SupportItem>?) -> Unit) {
        helpCenter.getArticles(topicId, callback(callback) { articles ->
            articles.map { SupportItem(it.title, ITEM_ARTICLE, it.id) }
        })
    }

    fun searchArticles(query: String, callback: (Boolean, List<SearchArticle>?) -> Unit) {
        // Search results are passed on unmapped.
        helpCenter.searchArticles(query, callback(callback) { it })
    }

    /** The article with the user's stored vote on it, if any. */
    fun loadArticle(articleId: Long, callback: (Boolean, Article?, ArticleVote?) -> Unit) {
        helpCenter.getArticle(articleId, object : ZendeskCallback<Article>() {
            override fun onSuccess(result: Article) {
                // The vote comes from local preferences, not from the server reply.
                callback(true, result, preferences.getArticleVote(articleId))
            }

            override fun onError(error: ErrorResponse) {
                Logger.error("Loading article $articleId failed: ${error.reason}")
                callback(false, null, null)
            }
        })
    }

    /**
     * The vote is stored locally only when the server accepts it; a failure is only logged.
     */
    fun positiveVote(articleId: Long) {
        helpCenter.upvoteArticle(articleId, voteCallback(articleId))
    }

    fun negativeVote(articleId: Long) {
        helpCenter.downvoteArticle(articleId, voteCallback(articleId))
    }

    fun clearVote(articleId: Long) {
        helpCenter.deleteVote(articleId, object : ZendeskCallback<Void>() {
            override fun onSuccess(result: Void?) {
                // The stored vote is removed only after the server deletes it; on error the local
                // vote stays.
                preferences.removeArticleVote(articleId)
            }

            override fun onError(error: ErrorResponse) {
                Logger.error("Clearing the vote on $articleId failed: ${error.reason}")
            }
        })
    }

    private fun voteCallback(articleId: Long) = object : ZendeskCallback<ArticleVote>() {
        override fun onSuccess(result: ArticleVote) {
            preferences.addArticleVote(articleId, result)
        }

        override fun onError(error: ErrorResponse) {
            Logger.error("Voting on $articleId failed: ${error.reason}")
        }
    }

    /**
     * Shared adapter: on success it passes true and the mapped result; any error is logged and
     * reported as false with null.
     */
    private fun <T, R> callback(callback: (Boolean, R?) -> Unit, map: (T) -> R) = object : ZendeskCallback<T>() {
        override fun onSuccess(result: T) {
            callback(true, map(result))
        }

        override fun onError(error: ErrorResponse) {
            Logger.error("Help center request failed: ${error.reason}")
            callback(false, null)
        }
    }
}
