/*
 * Clears every favorite: deletes each listed item from the database by its id as a Long, then
 * empties the in-memory favorites list on the main dispatcher.
 */
package app.ui

import com.vt.hibrowser.singleton.AppDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun deleteFavorites(bookmarksModel: BookmarksModel) : Unit {
    try {
        val allFavorites = bookmarksModel.favorites.value
        // delete from database
        allFavorites.forEach {
            // Each delete has its own catch, so one failing item is logged and the rest are still
            // attempted.
            try {
                val itemID = it.id.toLong()
                val db = AppDatabase.getDb()
                db.favoritesDao().delete(itemID)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        withContext(Dispatchers.Main) {
            // reset the favorites list
            bookmarksModel.favorites.value = emptyList<FavoritesItem>()
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }

    return
}
