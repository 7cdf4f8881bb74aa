/*
 * Lays out an IPTV channel picker as one padded column: a header, an optional playlist selector,
 * an optional category row, then the channel list. It keeps no state of its own; the lists,
 * selections, scroll states and callbacks all come from the constructor, so the caller owns them
 * and changes what is shown by supplying new values.
 */
package app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.vt.hibrowser.activity.iptv.IPTVChannel
import com.vt.hibrowser.activity.iptv.IPTVPlaylist

class IptvChannelListContent(
    private val playlists: List<IPTVPlaylist>,
    private val selectedPlaylist: IPTVPlaylist?,
    private val onPlaylistSelected: (IPTVPlaylist) -> Unit,
    private val categories: List<ChannelGroup>,
    private val selectedCategory: CategorySelection?,
    private val categoryListState: LazyListState,
    private val channels: List<IPTVChannel>,
    private val channelListState: LazyListState,
    private val onChannelSelected: (IPTVChannel) -> Unit
) {
    @Composable
    fun Content() {
        Column(
            modifier = Modifier.padding(12.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            dialogHeader()
            Spacer(Modifier.height(12.dp))

            // The selector appears only for two or more playlists; otherwise it and its 8dp spacer
            // are skipped, leaving a 24dp gap between header and what follows.
            if (playlists.size > 1) {
                playlistSelector(
                    playlists = playlists,
                    selectedPlaylist = selectedPlaylist,
                    onPlaylistSelected = onPlaylistSelected
                )

                Spacer(Modifier.height(8.dp))
            }

            Spacer(Modifier.height(12.dp))

            // With no categories the row is omitted, but selectedCategory still reaches
            // channelList.
            if (categories.isNotEmpty()) {
                categoryRow(
                    selectedCategory = selectedCategory,
                    categories = categories,
                    listState = categoryListState
                )
            }

            // Drawn in every case, even when channels is empty.
            channelList(
                channels = channels,
                selectedCategory = selectedCategory,
                channelListState = channelListState,
                onChannelSelected = onChannelSelected
            )
        }
    }
}
