/*
 * Composable wrapper that forwards the playlist list, the current playlist and the selection
 * callback unchanged to playlistSelector.
 */
package app.ui

import androidx.compose.runtime.Composable
import com.vt.hibrowser.activity.iptv.IPTVPlaylist

class PlaylistListContent(
    private val playlists: List<IPTVPlaylist>,
    private val playlist: IPTVPlaylist,
    private val onSelect: (IPTVPlaylist) -> Unit
) {
    @Composable
    operator fun invoke() {
        playlistSelector(playlists, playlist, onSelect)
    }
}
