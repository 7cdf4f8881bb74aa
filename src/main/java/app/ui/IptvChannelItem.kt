/*
 * Draws one IPTV channel row of a lazy list. It numbers the row by its place across all pages and
 * marks it from the shared playback state.
 */
package app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import com.vt.hibrowser.activity.iptv.IPTVChannel

class IptvChannelItem(
    val channels: List<IPTVChannel>,
    val playbackState: IptvScreenState,
    val onChannelClick: (IPTVChannel) -> Unit
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val channel = channels[index]
        // each step of scrollOffset covers 50 channels
        val globalIndex = playbackState.scrollOffset.value * 50 + index
        // Both flags hold only while playbackState is not visible and pageIndex equals
        // globalIndex.
        val isCurrentPlaying = !playbackState.isVisible() && playbackState.pageIndex.value == globalIndex
        val hasFocus = !playbackState.isVisible() && playbackState.pageIndex.value == globalIndex
        // Keying on the id and both flags rebuilds the row whenever any of them changes.
        key(channel.id, hasFocus, isCurrentPlaying) {
            // Numbers start at 1: scrollOffset 2 and index 3 give globalIndex 103, which is shown
            // as 104.
            channelItem(
                channel = channel,
                number = globalIndex + 1,
                onClick = { onChannelClick(channel) },
                isSelected = (playbackState.pendingSelection.value as? IPTVChannel)?.id == channel.id,
                isCurrentPlaying = isCurrentPlaying,
                hasFocus = hasFocus,
                onFocusChanged = NoOpBooleanCallback.Instance
            )
        }
    }
}
