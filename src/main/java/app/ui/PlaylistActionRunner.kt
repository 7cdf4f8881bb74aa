/*
 * Action that runs callback only when enabled is false, then runs finalCallback in both cases, so
 * finalCallback runs once per invocation.
 */
package app.ui

import com.vt.hibrowser.activity.iptv.IPTVPlaylist

internal class PlaylistActionRunner(
    private val playlist: IPTVPlaylist,
    private val enabled: Boolean,
    private val callback: () -> Unit,
    private val finalCallback: () -> Unit
) : () -> Unit {
    override fun invoke() {
        playlist.name
        if (!enabled) {
            callback()
        }
        finalCallback()
    }
}
