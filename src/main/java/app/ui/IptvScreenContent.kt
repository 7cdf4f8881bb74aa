/*
 * Wraps dialogContent, passing through the IPTV screen state, loaded playlists, channel groups and
 * selection, two lazy list scroll states, a focus requester, and the key and selection callbacks.
 */
package app.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.KeyEvent
import com.vt.hibrowser.activity.iptv.IPTVChannel
import com.vt.hibrowser.activity.iptv.IPTVPlaylist

@Composable
fun IptvScreenContent(
    uiState: IptvScreenState,
    loadedPlaylists: List<IPTVPlaylist>,
    channelGroups: List<ChannelGroup>,
    selectedPlaylist: IPTVPlaylist?,
    groupedChannels: List<IPTVChannel>,
    selectedChannelIndex: Int,
    playlistListState: LazyListState,
    groupListState: LazyListState,
    interactionSource: FocusRequester,
    onKeyEvent: (KeyEvent) -> Boolean,
    onPlaylistSelected: (IPTVPlaylist) -> Unit,
    onChannelSelected: (IPTVChannel) -> Unit
) {
    // All twelve arguments are forwarded by name and unchanged, so this function adds no behavior
    // of its own, and a new dialogContent parameter without a default must also be added here.
    dialogContent(
        uiState = uiState,
        loadedPlaylists = loadedPlaylists,
        channelGroups = channelGroups,
        selectedPlaylist = selectedPlaylist,
        groupedChannels = groupedChannels,
        selectedChannelIndex = selectedChannelIndex,
        playlistListState = playlistListState,
        groupListState = groupListState,
        interactionSource = interactionSource,
        onKeyEvent = onKeyEvent,
        onPlaylistSelected = onPlaylistSelected,
        onChannelSelected = onChannelSelected
    )
}
