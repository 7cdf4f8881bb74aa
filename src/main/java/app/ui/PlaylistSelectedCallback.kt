/*
 * Binds one playlist to a selection handler, so invoking it passes that playlist on.
 */
package app.ui

import com.vt.hibrowser.activity.iptv.IPTVPlaylist

class PlaylistSelectedCallback(
    private val onSelected: (IPTVPlaylist) -> Unit,
    private val playlist: IPTVPlaylist
) : Function0<kotlin.Unit> {
    override fun invoke() { onSelected(playlist) }
}
