package app.support.prefs

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import logging.Logger
import com.google.gson.reflect.TypeToken
import zendesk.support.ArticleVote
import java.lang.reflect.Type

/**
 * Keeps support article votes, onboarding hints and notification state in shared preferences.
 * A read that fails with a ClassCastException removes the stored value for that key.
 */
class SupportPreferences(private val context: Context) {
    /**
     * Every key below lives in the single preference file named by PREFERENCE_NAME. Renaming a
     * value makes stored data under the old name unreachable, because reads fall back to their
     * defaults.
     */
    companion object {
        private const val PREFERENCE_NAME = "shared_preferences_key"
        private const val LEGAL_ACCEPTANCE_DATE = "legal_acceptance_date_string"
        private const val SUPPORT_ARTICLE_VOTE = "support_article_vote"
        private const val EARBUDS_LOCATIONS_ORDER = "preset_order_index"
        private const val IS_FIRST_TIME_SETTING_UP = "isFirstTimeSetup"
        private const val SHOWN_STORE_INTRO = "show_store_intro"
        private const val SHOW_WORLD_CARD_PEEK_HINT = "show_world_card_peek_hint"
        private const val SHOW_LIVE_EQ_OVERVIEW_PREFERENCE = "show_live_eq_overview"
        private const val SHOW_WORLD_SINC_HELP_PREFERENCE = "show_world_sinc_help"
        private const val SHOW_HOME_OVERVIEW_PREFERENCE = "show_home_overview"
        private const val SHOW_PERSONAL_OVERVIEW_PREFERENCE = "show_personal_overview"
        private const val SHOW_WORLD_VOLUME_HELP_PREFERENCE = "show_world__volume_help"
        private const val LAST_CONNECTED_DEVICE = "last_connected_device"
        private const val SHOWN_PERMISSION = "shown_permission\\_"
        private const val EARBUD_NOTIF_COUNT = "earid_notif_ount"
        private const val EARBUD_NOTIF_DISMISSED = "earid_notif_dismissed"
    }

    /**
     * This is called again on each access rather than cached in a field. Android hands back the
     * same SharedPreferences instance for the same name and mode, so repeated calls stay cheap and
     * see each other's writes.
     */
    private fun getPreferences() = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)

    /**
     * The stored flag means "still first time", so it defaults to true. Setup counts as complete
     * only when false was stored explicitly, so a missing key or a null result reads as not
     * complete. After a caught exception the method also answers false.
     */
    fun isSetupComplete(): Boolean = try {
        val setupComplete = getPreferences()?.getBoolean(IS_FIRST_TIME_SETTING_UP, true) == false
        Logger.d("Read from preferences is setup complete: $setupComplete")
        setupComplete
    } catch (e: Exception) {
        clearCorruptedPreference(IS_FIRST_TIME_SETTING_UP, e)
        false
    }

    fun markSetupComplete() {
        Logger.d("Save to preferences setup complete")
        getPreferences()?.edit()?.putBoolean(IS_FIRST_TIME_SETTING_UP, false)?.apply()
    }

    /**
     * Each show-hint reader below uses the same pattern: a missing key or null preferences means
     * show (true). A caught exception also yields true after clearCorruptedPreference runs. A hint
     * therefore stays visible until the matching setter stores false.
     */
    fun isShowStoreIntro(): Boolean = try {
        val shown = getPreferences()?.getBoolean(SHOWN_STORE_INTRO, true) ?: true
        Logger.d("Read from preferences show store intro: $shown")
        shown
    } catch (e: Exception) {
        clearCorruptedPreference(SHOWN_STORE_INTRO, e)
        true
    }

    fun setShowStoreIntro(show: Boolean) {
        Logger.d("Save show store intro to preferences $show")
        getPreferences()?.edit()?.putBoolean(SHOWN_STORE_INTRO, show)?.apply()
    }

    fun isShowWorldCardPeekHint(): Boolean = try {
        val shown = getPreferences()?.getBoolean(SHOW_WORLD_CARD_PEEK_HINT, true) ?: true
        Logger.d("Read from preferences show world card peek hint: $shown")
        shown
    } catch (e: Exception) {
        clearCorruptedPreference(SHOW_WORLD_CARD_PEEK_HINT, e)
        true
    }

    fun setShowWorldCardPeekHint(show: Boolean) {
        Logger.d("Save show world card peek to preferences $show")
        getPreferences()?.edit()?.putBoolean(SHOW_WORLD_CARD_PEEK_HINT, show)?.apply()
    }

    fun isShowLiveEqOverview(): Boolean = try {
        val shown = getPreferences()?.getBoolean(SHOW_LIVE_EQ_OVERVIEW_PREFERENCE, true) ?: true
        Logger.d("Read from preferences show world EQ help: $shown")
        shown
    } catch (e: Exception) {
        clearCorruptedPreference(SHOW_LIVE_EQ_OVERVIEW_PREFERENCE, e)
        true
    }

    fun setShowLiveEqOverview(show: Boolean) {
        Logger.d("Save show world EQ help preferences $show")
        getPreferences()?.edit()?.putBoolean(SHOW_LIVE_EQ_OVERVIEW_PREFERENCE, show)?.apply()
    }

    fun isShowWorldSincHelp(): Boolean = try {
        (getPreferences()?.getBoolean(SHOW_WORLD_SINC_HELP_PREFERENCE, true) ?: true).also {
            Logger.d("Read from preferences show world sinc help: $it")
        }
    } catch (e: Exception) {
        clearCorruptedPreference(SHOW_WORLD_SINC_HELP_PREFERENCE, e)
        true
    }

    fun setShowWorldSincHelp(show: Boolean) {
        Logger.d("Save show world sinc help preferences $show")
        getPreferences()?.edit()?.putBoolean(SHOW_WORLD_SINC_HELP_PREFERENCE, show)?.apply()
    }

    fun isShowHomeOverview(): Boolean = try {
        (getPreferences()?.getBoolean(SHOW_HOME_OVERVIEW_PREFERENCE, true) ?: true).also {
            Logger.d("Read from preferences show world tutorial: $it")
        }
    } catch (e: Exception) {
        clearCorruptedPreference(SHOW_HOME_OVERVIEW_PREFERENCE, e)
        true
    }

    fun setShowHomeOverview(show: Boolean) {
        Logger.d("Save show world tutorial to preferences $show")
        getPreferences()?.edit()?.putBoolean(SHOW_HOME_OVERVIEW_PREFERENCE, show)?.apply()
    }

    fun isShowWorldVolumeHelp(): Boolean = try {
        (getPreferences()?.getBoolean(SHOW_WORLD_VOLUME_HELP_PREFERENCE, true) ?: true).also {
            Logger.d("Read from preferences show world volume help: $it")
        }
    } catch (e: Exception) {
        clearCorruptedPreference(SHOW_WORLD_VOLUME_HELP_PREFERENCE, e)
        true
    }

    fun setShowWorldVolumeHelp(show: Boolean) {
        Logger.d("Save show world volume help preferences $show")
        getPreferences()?.edit()?.putBoolean(SHOW_WORLD_VOLUME_HELP_PREFERENCE, show)?.apply()
    }

    fun setShowPersonalOverview(show: Boolean) {
        Logger.d("Save show personal profile tutorial preferences $show")
        getPreferences()?.edit()?.putBoolean(SHOW_PERSONAL_OVERVIEW_PREFERENCE, show)?.apply()
    }

    /**
     * A missing key comes back as an empty string, not null. The catch branch also returns an
     * empty string, so callers on these paths never receive null.
     */
    fun getLastConnectedDevice(): String? = try {
        val lastConnected = getPreferences()?.getString(LAST_CONNECTED_DEVICE, "") ?: ""
        Logger.d("Read from preferences last connected device: $lastConnected")
        lastConnected
    } catch (e: Exception) {
        clearCorruptedPreference(LAST_CONNECTED_DEVICE, e)
        ""
    }

    /**
     * The key is the SHOWN_PERMISSION prefix with the permission string appended as given, so each
     * permission has its own flag. An unseen permission reads false.
     */
    fun isPermissionShown(permission: String): Boolean = try {
        val key = SHOWN_PERMISSION + permission
        val permissionShown = getPreferences()?.getBoolean(key, false) == true
        Logger.d("Read from preferences shown permission: $permission - $permissionShown")
        permissionShown
    } catch (e: Exception) {
        clearCorruptedPreference(SHOWN_PERMISSION + permission, e)
        false
    }

    fun markPermissionShown(permission: String) {
        val key = SHOWN_PERMISSION + permission
        Logger.d("Save shown permission: $permission")
        getPreferences()?.edit()?.putBoolean(key, true)?.apply()
    }

    /**
     * The array is stored as JSON text. For example, a stored "[2,0,1]" parses to an IntArray of
     * 2, 0, 1. When the key is absent, Gson gets a null string and returns null. A malformed
     * string throws a parse exception, which is not a ClassCastException, so it is logged and null
     * is returned but the stored value is kept.
     */
    fun getPresetOrderIndex(): IntArray? = try {
        val locationsOrderJson = getPreferences()?.getString(EARBUDS_LOCATIONS_ORDER, null)
        val listOfMyClassObject: Type = object : TypeToken<IntArray>() {}.type
        Logger.d("Read from preferences Locations Order: $locationsOrderJson")
        val locationsOrder: IntArray? = Gson().fromJson(locationsOrderJson, listOfMyClassObject)
        locationsOrder
    } catch (e: Exception) {
        clearCorruptedPreference(EARBUDS_LOCATIONS_ORDER, e)
        null
    }

    fun setPresetOrderIndex(locationsOrder: IntArray) {
        // Gson writes an IntArray as a plain JSON array, for example [2,0,1]. This is the form
        // getPresetOrderIndex reads back.
        val presetOrderIndexJson: String = Gson().toJson(locationsOrder)
        Logger.d("Save to preferences Locations Order: $presetOrderIndexJson")
        getPreferences()?.edit()?.putString(EARBUDS_LOCATIONS_ORDER, presetOrderIndexJson)?.apply()
    }

    /**
     * The whole vote list is decoded on each lookup. The first entry whose id matches wins, and an
     * unknown id gives null.
     */
    fun getArticleVote(articleId: Long): ArticleVote? =
        loadArticleVotes().firstOrNull {
            articleId == it.getArticleId()
        }?.getArticleVote()


    /**
     * Removing first keeps at most one entry per article id after an add. The list is reloaded
     * after removeArticleVote has saved. apply updates the in-memory preferences at once, so the
     * reload already lacks the old entry.
     */
    fun addArticleVote(articleId: Long, articleVote: ArticleVote) {
        removeArticleVote(articleId)
        val existingVotes = loadArticleVotes()
        existingVotes.add(SupportArticleVoteStorage(articleId, articleVote))
        saveArticleVotes(existingVotes)
    }

    fun setLegalAcceptanceDate(date: String) {
        Logger.d("Save to preferences Legal Acceptance Date: $date")
        getPreferences()?.edit()?.putString(LEGAL_ACCEPTANCE_DATE, date)?.apply()
    }

    /**
     * Storing true also resets the counter to 0. Storing false leaves the current count untouched.
     */
    fun setNotificationDismissed(dismissed: Boolean) {
        getPreferences()?.edit()?.putBoolean(EARBUD_NOTIF_DISMISSED, dismissed)?.apply()
        if (dismissed) {
            resetNotificationCount()
        }
    }

    /**
     * Unlike the readers above, this method and isNotificationDismissed have no catch. A value of
     * the wrong type under these keys throws to the caller instead of being cleared.
     */
    fun getNotificationCount(): Int {
        return getPreferences()?.getInt(EARBUD_NOTIF_COUNT, 0) ?: 0
    }

    fun isNotificationDismissed(): Boolean {
        return getPreferences()?.getBoolean(EARBUD_NOTIF_DISMISSED, false) ?: false
    }

    /**
     * The counter only advances while the dismissed flag is true. For example, dismissed with a
     * count of 2 becomes 3, while not dismissed leaves the count unchanged.
     */
    fun incrementNotificationCount() {
        if (getPreferences()?.getBoolean(EARBUD_NOTIF_DISMISSED, false) == true) {
            var count = getPreferences()?.getInt(EARBUD_NOTIF_COUNT, 0) ?: 0
            getPreferences()?.edit()?.putInt(EARBUD_NOTIF_COUNT, ++count)?.apply()
        }
    }

    private fun resetNotificationCount() {
        getPreferences()?.edit()?.putInt(EARBUD_NOTIF_COUNT, 0)?.apply()
    }

    /**
     * removeAll drops every element equal to one in the filtered list. The data-class equality
     * compares both id and vote, so all entries for this id go. The list is saved even when
     * nothing matched, which writes "[]" if no votes existed.
     */
    fun removeArticleVote(articleId: Long) {
        val existingVotes = loadArticleVotes()
        existingVotes
            .filter { articleId == it.getArticleId() }
            .also {
                existingVotes.removeAll(it)
            }
        saveArticleVotes(existingVotes)
    }

    /**
     * Each call returns a fresh mutable list that callers may change before passing it to
     * saveArticleVotes. An absent key parses to null and becomes an empty list. Malformed JSON
     * throws out of this method, since no caller catches it.
     */
    private fun loadArticleVotes(): ArrayList<SupportArticleVoteStorage> {
        val listFromSharePref: Array<SupportArticleVoteStorage>? =
            Gson().fromJson(getPreferences()?.getString(SUPPORT_ARTICLE_VOTE, null), Array<SupportArticleVoteStorage>::class.java)
        return (listFromSharePref ?: emptyArray<SupportArticleVoteStorage>()).toCollection(ArrayList())
    }

    private fun saveArticleVotes(list: List<SupportArticleVoteStorage>) {
        // Gson reads the private fields by reflection, so the JSON objects carry articleId and
        // articleVote. Renaming either property changes the stored shape, and older entries would
        // no longer map onto it.
        val serializedVotes: String = Gson().toJson(list.toTypedArray(), Array<SupportArticleVoteStorage>::class.java)
        Logger.d("Save to preferences Support Article Vote Array: $serializedVotes")
        getPreferences()?.edit()?.putString(SUPPORT_ARTICLE_VOTE, serializedVotes)?.apply()
    }

    /**
     * Every exception is logged, but only a type mismatch removes the key. For example, a String
     * stored where getBoolean is used raises ClassCastException. The key is removed, and the next
     * read returns that method's default. The contains check skips the write when the key is
     * already gone.
     */
    private fun clearCorruptedPreference(key: String, exception: Exception) {
        Logger.e(exception)
        if (exception is ClassCastException) {
            if (getPreferences()?.contains(key) == true) {
                getPreferences()?.edit()?.remove(key)?.apply()
                Logger.w("Cleared from preferences: $key")
            }
        }
    }

    /**
     * The ids and votes are private with explicit getters. Generated equals and hashCode cover
     * both properties, which removeArticleVote relies on.
     */
    data class SupportArticleVoteStorage(private val articleId: Long, private val articleVote: ArticleVote) {
        fun getArticleId(): Long = articleId
        fun getArticleVote(): ArticleVote = articleVote
    }
}
