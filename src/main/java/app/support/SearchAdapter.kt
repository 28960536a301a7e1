/*
 * Shows support search results as a RecyclerView list, each row giving an article title with the
 * query in bold and a "category • section" line. setResults replaces the whole list and redraws
 * it. query is read only when a row is bound, so changing it alone affects only rows bound
 * afterwards. Tapping a row passes the article id, as a Long, to onArticleClick.
 */
package app.support

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mimero.iqbudsapp.R
import java.util.Locale
import zendesk.support.SearchArticle

class SearchAdapter : RecyclerView.Adapter<SearchAdapter.SearchViewHolder>() {

    private var results: List<SearchArticle>? = null
    var query: String? = null
    var onArticleClick: ((Long) -> Unit)? = null

    fun setResults(results: List<SearchArticle>?) {
        this.results = results
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: SearchViewHolder, position: Int) {
        // getItemCount reports zero while results is null, so this return only leaves the holder
        // unchanged.
        val searchResult = results?.get(position) ?: return
        holder.bind(searchResult)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val viewGroup = layoutInflater.inflate(R.layout.item_support_search, parent, false)
        return SearchViewHolder(viewGroup)
    }

    override fun getItemCount(): Int = results?.size ?: 0

    inner class SearchViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {

        private val nameView = rootView.findViewById<TextView>(R.id.supportSearchName)
        private val categoryView = rootView.findViewById<TextView>(R.id.supportSearchCategory)

        fun bind(searchArticle: SearchArticle) {
            // The title is set only when both title and query are non-null; otherwise a recycled
            // holder keeps the text from its previous bind.
            searchArticle.article.title?.let { title ->
                query?.let { query ->
                    val locale = getLocale(rootView.context) ?: Locale.US

                    nameView?.text = highlight(
                        title,
                        arrayOf(query),
                        locale
                    )
                }
            }

            // Category and section names are joined by a bullet, for example "Setup • Pairing".
            categoryView?.text =
                "${searchArticle.category.name} \u2022 ${searchArticle.section.name}"
            rootView.setOnClickListener {
                onArticleClicked(searchArticle, this@SearchAdapter, it)
            }
        }

        /**
         * Articles with a null id produce no callback.
         */
        private fun onArticleClicked(searchArticle: SearchArticle, adapter: SearchAdapter, view: View?) {
            searchArticle.article?.id?.let {
                adapter.onArticleClick?.invoke(it.toLong())
            }
        }

    }

    // Marks every case-insensitive occurrence of the keywords in bold
    private fun highlight(s: String, keywords: Array<String>, locale: Locale): SpannableStringBuilder {
        val target = s.lowercase(locale)
        // Matches are searched in the lowercased copy, but the bold spans go on a builder that
        // keeps the original casing.
        val text = SpannableStringBuilder(s)
        for (k in keywords) {
            val keyword = k.lowercase(locale)
            if (keyword.isEmpty()) continue
            val len = k.length
            var start = 0

            // Assigns each match index to start and stops at -1; empty keywords are skipped above,
            // so start always advances.
            while (start.let { target.indexOf(keyword, it) }.also { start = it } >= 0) {
                text.setSpan(
                    StyleSpan(Typeface.BOLD), start, start + len, Spannable.SPAN_INCLUSIVE_INCLUSIVE
                )
                // Jumping past the whole match keeps overlapping occurrences from being bolded
                // twice; for example, "aa" in "aaa" marks only indices 0 to 2, because the next
                // search from 2 finds nothing.
                start += len
            }
        }
        return text
    }

    /**
     * On API 24 and later this takes the first entry of the configured locale list; earlier
     * versions use the single locale field.
     */
    fun getLocale(context: Context): Locale {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            context.resources.configuration.locales[0]
        else
            context.resources.configuration.locale
    }

}
