/*
 * Grows the shown history by one page once the last visible row comes within the threshold of the
 * end, while unshown items remain.
 */
package app.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import com.vt.hibrowser.model.HistoryItem

fun LoadMoreHistoryItemsLambda(lazyListState: LazyListState, sortedHistory: List<HistoryItem>, displayedItems: MutableState<List<HistoryItem>>, preloadThreshold: Int, pageSize: Int) {
    val lastVisibleIndex = lazyListState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
    val totalItems = sortedHistory.size
    if (lastVisibleIndex >= displayedItems.value.size - preloadThreshold && displayedItems.value.size < totalItems) {
        // Example: 20 shown, threshold 5, page 20 and last visible index 15 give 15 >= 15, so the
        // first 40 items are shown.
        val endIndex = displayedItems.value.size + pageSize
        displayedItems.value = sortedHistory.take(endIndex)
    }
}
