/*
 * Writes each grouped-channel list emitted for a playlist into the view model's state, together
 * with its flattened channels and that playlist.
 */
package app.ui

import com.vt.hibrowser.activity.iptv.IPTVChannel
import com.vt.hibrowser.activity.iptv.IPTVPlaylist
import kotlinx.coroutines.flow.FlowCollector

class PlaylistChannelsCollector(
    private val viewModel: IPTVPlayerViewModel,
    private val playlist: IPTVPlaylist?
) : FlowCollector<List<ChannelGroup>> {
    override suspend fun emit(value: List<ChannelGroup>) {
        // Group order, then channel order, is kept, so the first entry is the first channel of the
        // first non-empty group.
        val allChannels = ArrayList<IPTVChannel>().apply {
            value.forEach { addAll(it.channels) }
        }
        viewModel._state.value = viewModel._state.value.copy(
            groups = value,
            currentPlaylist = playlist,
            allChannels = allChannels
        )
    }
}
