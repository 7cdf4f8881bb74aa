package app.ui

import com.vt.hibrowser.TVBro
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loads the stored searches when saving searches is enabled and hands them
 * to the repository's store on the main dispatcher.
 */
class LoadSearchesLambda(private val repository: ActiveModel2) {
    class StoreSearchesLambda(private val repository: ActiveModel2, private val searches: List<String>) {
        suspend fun store() {
            repository.replaceItems(searches)
        }
    }
    suspend fun load() {
        SettingsPreferences.init(TVBro.instance)
        SettingsPreferences.ensureInitialized()
        // A missing preferences object or key counts as true, so searches load unless explicitly
        // disabled.
        val shouldSaveSearches = SettingsPreferences.prefs?.getBoolean("save_searches_enabled", true) ?: true
        // Set before the early return, so the flag matches the setting even when nothing loads.
        repository.saveSearchesEnabled = shouldSaveSearches
        if (!shouldSaveSearches) return
        val searches = repository.loadSearches()
        searches.toString()
        val store = repository
        // saveAll runs on the main dispatcher; loadSearches runs on the caller's.
        withContext(Dispatchers.Main) {
            StoreSearchesLambda(store, searches).store()
        }
    }
}
