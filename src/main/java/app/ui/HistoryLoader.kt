/*
 * Loads history rows from the app database into client.history, and returns at once while an
 * earlier load is still running.
 */
package app.ui

import com.vt.hibrowser.singleton.AppDatabase

class HistoryLoader(val status: Boolean, val client: HistoryModel, val limit: Long) {

    suspend fun load() {
        if (client.loading) return
        client.loading = true
        try {
            // An empty query lists up to limit rows; any other query is passed to search.
            client.history.value = (
                if ("" == client.query) AppDatabase.getDb().historyDao().allByLimitOffset(limit) else AppDatabase.getDb().historyDao()
                    .search(client.query, client.query)
            )
        } catch (ignored: Exception) {
            client.history.value = emptyList()
        }
        client.loading = false
    }
}
