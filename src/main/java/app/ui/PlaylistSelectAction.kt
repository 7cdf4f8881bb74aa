/*
 * Binds one playlist to a selection callback, giving a no-argument action that can be passed as a
 * click handler.
 */
package app.ui

import com.vt.hibrowser.activity.iptv.IPTVPlaylist

class PlaylistSelectAction(
        private val onSelect: (IPTVPlaylist) -> Unit,
        private val playlist: IPTVPlaylist
) : () -> Unit {
    override fun invoke() {
        onSelect(playlist)
    }
}
