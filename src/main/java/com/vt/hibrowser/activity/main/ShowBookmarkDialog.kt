package com.vt.hibrowser.activity.main

import android.app.AlertDialog
import com.vt.hibrowser.model.FavoriteItem
import com.vt.hibrowser.singleton.AppDatabase
import app.BookmarkActionListener
import app.ui.FavoriteEditDialog
import app.ui.FavoriteItemListener
import app.ui.StringResources
import kotlin.jvm.internal.Ref

// Home-page bookmark at the given order: offers edit/delete when a saved favorite exists,
// otherwise opens the editor for a new favorite built from the home-page link.
class ShowBookmarkDialog(private val activity: MainActivity, private val index: Int) {
    suspend operator fun invoke() {
        // The first home link with this order wins. With no match, saved is null and the new
        // favorite gets a null title and url.
        val saved = activity.viewModel.homeLinks.firstOrNull { it.order == index }
        // Kept in a Ref so that BookmarkActionListener shares the same holder that this function
        // fills.
        val fav = Ref.ObjectRef<FavoriteItem?>()
        saved?.favoriteId?.let {
            fav.element = AppDatabase.db.favoritesDao().getById(it)
        }
        // This branch also runs when favoriteId is set but getById returns no row.
        if (fav.element == null) {
            // Show edit dialog for a new bookmark link
            val item = FavoriteItem().apply {
                title = saved?.title
                url = saved?.url
                order = index
                homePageBookmark = true
            }
            fav.element = item
            FavoriteEditDialog(activity, FavoriteItemListener(activity), item).show()
        } else {
            // Show edit/delete options for an existing bookmark link
            AlertDialog.Builder(activity)
                .setTitle(StringResources.bookmarks)
                .setItems(
                    arrayOf(activity.getString(StringResources.edit), activity.getString(StringResources.delete)),
                    BookmarkActionListener(activity, fav, saved)
                )
                .show()
        }
    }
}
