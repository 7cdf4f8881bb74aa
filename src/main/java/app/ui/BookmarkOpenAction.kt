/*
 * Logs an "open" analytics event for the bookmark, then hands the bookmark to the callback.
 */
package app.ui

class BookmarkOpenAction(
    private val bookmark: FavoritesItem,
    private val onOpened: (FavoritesItem) -> Unit
) : () -> Unit {
    override fun invoke() {
        BrowserAnalytics.trackBookmarkAction("open", bookmark.url, bookmark.title, "bookmark_screen")
        onOpened(bookmark)
    }
}
