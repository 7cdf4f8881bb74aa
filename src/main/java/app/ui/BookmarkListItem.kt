package app.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.focus.FocusRequester

/**
 * Row [index] of the bookmarks dialog's list: the bookmark's card, focused through its own
 * requester; a click hands the bookmark to [onItemClick].
 */
@Composable
fun BookmarkListItem(
    index: Int,
    bookmarkItems: List<FavoritesItem>,
    onItemClick: (FavoritesItem) -> Unit,
    focusRequesters: List<FocusRequester>,
) {
    val item = bookmarkItems[index]
    BookmarkItemView(bookmarkItem = item, onClick = { onItemClick(item) }, requester = focusRequesters.getOrNull(index))
}
