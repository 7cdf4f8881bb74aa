package app.ui

import android.content.SharedPreferences
import com.vt.hibrowser.TVBro
import com.vt.hibrowser.utils.activemodel.ActiveModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray

/**
 * Search history of the search bar. Queries are kept as a JSON array in the app preferences:
 * "search_queries" for normal browsing, "search_queries_incognito" for the incognito session.
 * [items] holds the loaded list of the current mode.
 */
class ActiveModel2 : ActiveModel() {
    val prefs: SharedPreferences get() = TVBro.instance.prefs

    val items = ArrayList<String>()

    /** Mirrors the "save_searches_enabled" setting; set by each load. */
    var saveSearchesEnabled = true

    fun replaceItems(list: List<String>) {
        items.clear()
        items.addAll(list)
    }

    /** The preference key of the current mode's queries. */
    private val searchesKey get() = if (TVBro.instance.config.incognitoMode) "search_queries_incognito" else "search_queries"

    /** Stored queries of the current mode, newest first; empty when none or unreadable. */
    fun loadSearches(): List<String> {
        val json = prefs.getString(searchesKey, null) ?: return emptyList()
        return try {
            val array = JSONArray(json)
            List(array.length()) { array.getString(it) }
        } catch (e: Exception) {
            emptyList()
        }
    }

    /** Puts [query] first among the stored queries of the current mode, when saving searches is on. */
    fun saveSearch(query: String) {
        if (!saveSearchesEnabled || query.isBlank()) return
        replaceItems(listOf(query) + loadSearches().filter { it != query })
        prefs.edit().putString(searchesKey, JSONArray(items).toString()).apply()
    }

    suspend fun loadSearchesFromFile() {
        LoadSearchesLambda(this).load()
    }

    /** Drops the stored normal-mode queries. */
    fun clearSearches() {
        modelScope.launch(Dispatchers.IO) { ClearSearchQueriesJob(this@ActiveModel2).run() }
    }

    /** Drops the incognito session's queries. */
    fun reset() {
        modelScope.launch(Dispatchers.IO) { ClearIncognitoQueriesJob(this@ActiveModel2).run() }
    }
}
