/*
 * Callback that calls onDone when invoked, holding the playlist it was built for.
 */
package app.ui

import com.vt.hibrowser.activity.iptv.IPTVPlaylist

class PlaylistSelectAction2(private val playlist: IPTVPlaylist, private val onDone: () -> Unit) : () -> Unit {
    override fun invoke() { playlist.name; onDone() }
}
