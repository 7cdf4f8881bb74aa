/*
 * Loads the tab state's thumbnail within the caller's coroutine, then switches to the main
 * dispatcher before returning.
 */
package app.ui

import com.vt.hibrowser.model.WebTabState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ThumbnailLoader(private val tabState: WebTabState) {
    suspend fun load() {
        val bitmap = tabState.loadThumbnail()
        withContext(Dispatchers.Main) {
        }
    }
}
