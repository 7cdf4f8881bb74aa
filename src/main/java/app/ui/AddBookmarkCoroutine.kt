package app.ui

import android.content.Context
import com.vt.hibrowser.model.FavoriteItem
import com.vt.hibrowser.model.WebTabState
import com.vt.hibrowser.singleton.AppDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Adds the page [url] of [tab] to the bookmarks under [title]; the tab's preview picture, when
 * there is one, becomes the bookmark's screenshot (saved later in [scope]). True when the page is
 * bookmarked afterwards (also when it already was).
 */
class AddBookmarkCoroutine(
    private val url: String,
    private val tab: WebTabState,
    private val scope: CoroutineScope,
    private val context: Context,
    private val title: String
) : suspend (CoroutineScope) -> Boolean {

    override suspend fun invoke(coroutineScope: CoroutineScope): Boolean {
        val dao = AppDatabase.db.favoritesDao()
        if (dao.findByUrl(url) != null) return true
        val item = FavoriteItem()
        item.url = url
        item.title = title
        item.id = dao.insert(item) ?: return false
        val preview = tab.previewBitmap
        if (preview != null) {
            scope.launch { ScreenshotSaver(preview, item, context).save() }
        }
        return true
    }
}
