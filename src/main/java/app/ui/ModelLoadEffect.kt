/*
 * Loads the favorites from the database into the model's items, or shows a fixed list of six
 * entries if any step throws. The loading flag stops a second run from starting while one is still
 * going.
 */
package app.ui

import android.content.Context
import com.vt.hibrowser.singleton.AppDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ModelLoadEffect(
    reloadEnabled: Boolean,
    store: BookmarksModel,
    context: Context
) {
    if (store.loading) return // ignora se già in esecuzione

    store.loading = true
    try {
        try {
            val dao = AppDatabase.db.favoritesDao()
            val raw = dao.getAll(false)
            val items = BookmarksModel.buildFavorites(
                store,
                raw,
                context
            ) // passa i preferiti completi + stato

            // Only the write to items is moved to the Main dispatcher. The database read and
            // buildFavorites run on whatever context the caller uses.
            withContext(Dispatchers.Main) {
                store.items.value = items
            }
        } catch (e: Exception) {
            // preferiti predefiniti se il caricamento fallisce
            withContext(Dispatchers.Main) {
                store.items.value = listOf(
                    FavoritesItem("bookmark1", "Google", "https://www.google.com", null, null),
                    FavoritesItem("bookmark2", "YouTube", "https://www.youtube.com", null, null),
                    FavoritesItem("bookmark3", "GitHub", "https://github.com", null, null),
                    FavoritesItem("bookmark4", "Stack Overflow", "https://stackoverflow.com", null, null),
                    FavoritesItem("bookmark5", "Netflix", "https://www.netflix.com", null, null),
                    FavoritesItem("bookmark6", "Amazon", "https://www.amazon.com", null, null)
                )
            }
        }
    } finally {
        // Cleared in finally, so loading goes back to false even if an exception or cancellation
        // ends the run.
        store.loading = false
    }
}
