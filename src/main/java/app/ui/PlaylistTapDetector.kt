/*
 * Suspends while detecting tap gestures in this pointer input scope, and calls onTap on every
 * detected tap.
 */
package app.ui

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope
import com.vt.hibrowser.activity.iptv.IPTVPlaylist

suspend fun PointerInputScope.PlaylistTapDetector(
    playlist: IPTVPlaylist,
    onTap: () -> Unit
) {
    detectTapGestures(onTap = {
        val name = playlist.name

        onTap()
    })
}
