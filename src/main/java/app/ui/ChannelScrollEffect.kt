/*
 * Restores a channel list's scroll position once each time the list becomes visible. After
 * scrollCompleted is true, each call only copies visibility into it, so hiding the list clears it
 * and the next showing scrolls again. When the list is visible and not yet scrolled, it waits 800
 * ms, jumps to the saved index and then animates there 100 ms later.
 */
package app.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import com.vt.hibrowser.activity.iptv.IPTVPlaylist
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay

suspend fun channelScrollEffect(
    visible: Boolean,
    channels: List<IPTVPlaylist>,
    listState: LazyListState,
    scrollCompleted: MutableState<Boolean>,
    firstVisibleIndex: MutableState<Int>
) {
    if (scrollCompleted.value) {
        scrollCompleted.value = visible
        return
    }
    if (!visible) {
        scrollCompleted.value = visible
        return
    }
    if (!channels.isEmpty()) {
        val idx = firstVisibleIndex.value
        delay(800L)
        try {
            // an index past the end of the list skips scrolling entirely
            if (firstVisibleIndex.value < channels.size) {
                // The index is read after the delay, so a change made while waiting is used.
                listState.scrollToItem(firstVisibleIndex.value, 0)
                delay(100L)
                listState.animateScrollToItem(firstVisibleIndex.value, 0)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            e.message
        }
    }
    scrollCompleted.value = visible
}
