/*
 * Removes the stored search_queries preference, then on the main dispatcher reloads the model's
 * searches and replaces its items with the result.
 */
package app.ui

import androidx.core.content.edit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ClearSearchQueriesJob(
    private val model: ActiveModel2
) {
    suspend fun run() {
        model.prefs.edit(commit = false) {
            remove("search_queries")
        }

        withContext(Dispatchers.Main) {
            model.replaceItems(model.loadSearches())
        }
    }
}
