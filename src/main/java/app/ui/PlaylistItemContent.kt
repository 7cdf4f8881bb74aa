/*
 * Composable for one playlist row that reads the check-mode flag, builds the row's action runner
 * and hands both to playlistItemContent for drawing.
 */
package app.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.vt.hibrowser.activity.iptv.IPTVPlaylist

class PlaylistItemContent(
    private val playlist: IPTVPlaylist, private val currentPlaylistName: String,
    private val selected: Boolean, private val onPlaylistSelected: () -> Unit,
    private val onDeletePlaylist: () -> Unit, private val isCheckMode: MutableState<Boolean>
) {
    @Composable
    operator fun invoke() {
        val isChecked = isFlagSetThird(isCheckMode)
        // Keyed on the playlist, selection and both callbacks, so the runner is rebuilt only when
        // one of them changes between recompositions.
        val callbacks = remember(playlist, selected, onPlaylistSelected, onDeletePlaylist) {
            PlaylistActionRunner(playlist, selected, onPlaylistSelected, onDeletePlaylist)
        }
        playlistItemContent(playlist, currentPlaylistName, isChecked, selected, callbacks)
    }
}
