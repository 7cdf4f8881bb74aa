/*
 * Scrolls the list to the item at firstIndex whenever that index or the group count changes,
 * passing the negated scrollOffset.
 */
package app.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.flow.distinctUntilChanged

suspend fun VisibleRangeEffect(
    firstIndex: State<Int>,
    groups: State<List<ChannelGroup>>,
    listState: LazyListState,
    scrollOffset: Int,
) {
    snapshotFlow { firstIndex.value to groups.value.size }.distinctUntilChanged().collect { (index, groupCount) ->
        if (groupCount > 0 && index < groupCount) {
            try {
                listState.scrollToItem(index, -scrollOffset)
            } catch (_: Exception) {
            }
        }
    }
}
