/*
 * Sets the shared bookmark flag to whether the current tab's URL is a saved favorite. The favorite
 * lookup runs on the IO dispatcher.
 */
package com.vt.hibrowser.activity.main

import androidx.compose.runtime.MutableState
import app.ui.isFavorite
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class BookmarkStateSync(
    private val activity: MainActivity,
    private val isBookmarked: MutableState<Boolean>
) {

    suspend operator fun invoke() {
        delay(50L)
        try {
            isBookmarked.value = withContext(Dispatchers.IO) {
                // With no current tab or a blank URL, the result is false, so the flag is cleared
                // rather than left stale.
                val currentModel = activity.tabsModel.currentTab.value ?: return@withContext false
                if (currentModel.url.isBlank()) {
                    return@withContext false
                }
                isFavorite(currentModel.url)
            }
        } catch (e: Exception) {
            MainActivity.videoLaunched
        }
    }
}
