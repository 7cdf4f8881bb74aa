package app.ui

import androidx.compose.runtime.MutableState
import com.vt.hibrowser.activity.iptv.IPTVPlaylist

/**
 * Reports the current selection state to [onResult] and reads the playlist name while selected.
 */
class PlaylistNameCheck(
    val onResult: ((Boolean) -> Unit)?,
    val level: Int,
    val playlist: IPTVPlaylist,
    val selected: MutableState<Boolean>
) {

    /**
     * Fires on every run, selected or not; nothing happens when onResult is null.
     */
    fun run() {

        // Reported before the read, so onResult receives the state whether or not it is selected.
        onResult?.invoke(selected.value)

        if (selected.value) {

            playlist.name
        }
    }
}
