/*
 * Shows the favorites list by passing every argument straight to CategoryRow, so that row decides
 * how selection, focus and scrolling behave.
 */
package app.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.ui.focus.FocusRequester
import com.vt.hibrowser.activity.iptv.FocusArea

@Composable
fun FavoritesListContent(
    items: List<ChannelGroup>,
    selectedIndex: Int,
    focusArea: FocusArea,
    listState: LazyListState,
    requester: FocusRequester,
    onIndexClick: (Int) -> Unit
) {
    // The index callback becomes CategoryRow's onItemClick.
    CategoryRow(
        items = items,
        selectedIndex = selectedIndex,
        focusArea = focusArea,
        listState = listState,
        focusRequester = requester,
        onItemClick = onIndexClick
    )
}
