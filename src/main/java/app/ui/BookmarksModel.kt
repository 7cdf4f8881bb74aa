package app.ui

import android.content.Context
import com.vt.hibrowser.model.FavoriteItem
import com.vt.hibrowser.singleton.AppDatabase
import com.vt.hibrowser.utils.activemodel.ActiveModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Bookmarks (the favorites table) as shown on the home screen and the bookmark screen.
 */
class BookmarksModel : ActiveModel() {
    /** The list shown; written on the main thread. */
    val items = MutableStateFlow<List<FavoritesItem>>(emptyList())

    val bookmarks: StateFlow<List<FavoritesItem>> get() = items

    val favorites: MutableStateFlow<List<FavoritesItem>> get() = items

    /** True while a load runs. */
    var loading = false

    fun loadFavorites(context: Context) {
        loadBookmarks(true, context)
    }

    fun loadBookmarks(reload: Boolean, context: Context) {
        modelScope.launch(Dispatchers.IO) { ModelLoadEffect(reload, this@BookmarksModel, context) }
    }

    fun deleteAllBookmarks() {
        modelScope.launch(Dispatchers.IO) { deleteFavorites(this@BookmarksModel) }
    }

    fun removeBookmark(id: String) {
        modelScope.launch(Dispatchers.IO) {
            try {
                AppDatabase.db.favoritesDao().delete(id.toLong())
            } catch (e: Exception) {
                e.printStackTrace()
                return@launch
            }
            withContext(Dispatchers.Main) {
                items.value = items.value.filter { it.id != id }
            }
        }
    }

    companion object {
        /** Bookmarks with a URL (folders are left out), in the order the database gives them. */
        fun buildFavorites(store: BookmarksModel, raw: List<FavoriteItem?>, context: Context): List<FavoritesItem> =
            raw.filterNotNull().filter { !it.isFolder() }.map { fav ->
                val url = fav.url ?: ""
                FavoritesItem(
                    id = fav.id.toString(),
                    title = fav.title?.takeIf { it.isNotEmpty() } ?: url,
                    url = url,
                    favicon = fav.favicon,
                    screenshot = fav.screenshot,
                )
            }
    }
}
