/*
 * Deletes the stored incognito search queries, then reloads the searches and replaces the store's
 * items on the main thread.
 */
package app.ui

import androidx.core.content.edit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ClearIncognitoQueriesJob(private val store: ActiveModel2) {

    suspend fun run() {
        store.prefs.edit {
            remove("search_queries_incognito")
        }

        withContext(Dispatchers.Main) {
            store.replaceItems(store.loadSearches())
        }
    }
}
