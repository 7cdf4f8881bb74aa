/*
 * Saves a favorite to the database and mirrors it in the home links list. An id of 0 means the
 * favorite is new, so it is inserted and a link is appended. Any other id is updated, and the
 * matching link, if one exists, is replaced.
 */
package app.ui

import com.vt.hibrowser.model.FavoriteItem
import com.vt.hibrowser.model.HomePageLink
import com.vt.hibrowser.singleton.AppDatabase

class FavoriteSaveJob(
    private val favorite: FavoriteItem,
    private val linksHolder: StartupCleaner
) {
    suspend fun save() {
        if (favorite.id != 0L) {
            AppDatabase.db.favoritesDao().update(favorite)
            // Update corresponding homepage link
            val index = linksHolder.homeLinks.indexOfFirst { link -> link.favoriteId == favorite.id }
            if (index != -1) {
                linksHolder.homeLinks[index] = HomePageLink.fromFavorite(favorite)
            }
        } else {
            val id = AppDatabase.db.favoritesDao().insert(favorite)
            // The id returned by insert is stored on the favorite before the link is built, so the
            // link is made from the saved record.
            favorite.id = id!!
            
            linksHolder.homeLinks.add(HomePageLink.fromFavorite(favorite))
        }
    }
}
