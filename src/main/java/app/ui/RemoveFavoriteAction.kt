package app.ui

import com.vt.hibrowser.model.HomePageLink
import com.vt.hibrowser.singleton.AppDatabase

/** Action to remove favorite/home link and delete from favorites DB. */
internal class RemoveFavoriteAction(
    private val owner: StartupCleaner,
    private val link: HomePageLink
) {
    suspend operator fun invoke() {
        owner.homeLinks.remove(link)
        // A link without a favoriteId is only removed from homeLinks; the database is not touched.
        link.favoriteId?.toLong()?.let { favId ->
            AppDatabase.db.favoritesDao().delete(favId)
        }
    }
}
