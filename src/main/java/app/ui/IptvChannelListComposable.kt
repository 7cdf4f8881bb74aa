/*
 * Composable that passes its screen state, the channels to show, the scroll state and the click
 * callback unchanged to ChannelList.
 */
package app.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import com.vt.hibrowser.activity.iptv.IPTVChannel

@Composable
fun IptvChannelListComposable(state: IPTVScreenState, displayedChannels: List<IPTVChannel>, listState: LazyListState, onChannelClick: (IPTVChannel) -> Unit) {
    ChannelList(
        state = state,
        displayedChannels = displayedChannels,
        listState = listState,
        onChannelClick = onChannelClick
    )
}
