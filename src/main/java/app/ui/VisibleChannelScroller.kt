/*
 * Scrolls the channel list to the index held in visibleFlowState whenever that index or the
 * channel count changes, using the negated scrollOffsetPx as the item's offset.
 */
package app.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow
import com.vt.hibrowser.activity.iptv.IPTVChannel
import kotlinx.coroutines.flow.buffer as withDefaultBuffer

internal suspend fun VisibleChannelScroller(
    visibleFlowState: State<Int>,
    channelsState: State<List<IPTVChannel>>,
    listState: LazyListState,
    scrollOffsetPx: Int
) {
    snapshotFlow { visibleFlowState.value to channelsState.value.size }
        .withDefaultBuffer()
        .collect { (visibleFlow, channelCount) ->
            if (channelCount > 0 && visibleFlow < channelCount) {
                // Scroll failures are caught, so collection carries on with the next change.
                try {
                    listState.scrollToItem(visibleFlow, -scrollOffsetPx)
                } catch (e: Exception) {
                    val ex = e.message
                }
            }
        }
}
