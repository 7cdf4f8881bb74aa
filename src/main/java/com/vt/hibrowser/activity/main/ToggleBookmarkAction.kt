/*
 * Flips the current tab's bookmark state. It adds the tab when the shared flag is off and removes
 * it when the flag is on, then shows a toast and logs the action. The flag is changed before any
 * storage work, so the UI updates at once. Storage runs on the IO dispatcher, while the toasts and
 * logging run on the caller's dispatcher after withContext returns.
 */
package com.vt.hibrowser.activity.main

import android.widget.Toast
import androidx.compose.runtime.MutableState
import app.ui.AddBookmarkCoroutine
import androidx.lifecycle.lifecycleScope
import app.ui.DeleteFavoriteByUrl
import app.ui.StringResources
import com.vt.hibrowser.utils.LogUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ToggleBookmarkAction(
    private val activity: MainActivity,
    private val isBookmarked: MutableState<Boolean>
) {

    suspend operator fun invoke() {
        val tabModel = activity.tabsModel.currentTab.value
        // The URL and title are captured up front for logging, and a missing tab logs both as
        // empty.
        val url = tabModel?.url ?: ""
        val title = tabModel?.title ?: ""

        if (!isBookmarked.value) {
            isBookmarked.value = true
            val corruptionHandler = activity.lifecycleScope
            val applicationContext = activity.applicationContext
            val currentModel = activity.tabsModel.currentTab.value
            val _bookmarkResult = if (currentModel == null) {
                false
            } else {
                // Bookmarks without a title are named after their URL
                val bookmarkName = if (currentModel.title.isBlank()) currentModel.url else currentModel.title
                // Blank URLs skip storage and give false.
                if (currentModel.url.isBlank()) {
                    false
                } else {
                    // AddBookmarkCoroutine receives the URL, the tab, the lifecycle scope, the
                    // application context and the chosen name, and runs on the IO dispatcher.
                    withContext(
                        Dispatchers.IO,
                        AddBookmarkCoroutine(currentModel.url, currentModel, corruptionHandler, applicationContext, bookmarkName)
                    )
                }
            }
            Toast.makeText(
                activity.applicationContext,
                activity.getString(StringResources.bookmark_added),
                Toast.LENGTH_SHORT
            ).show()
            // Logged with the source "toolbar", using the values captured before the toggle.
            LogUtils.trackBookmarkAction("add", url, title, "toolbar")
        } else {
            isBookmarked.value = false
            val currentModel = activity.tabsModel.currentTab.value
            val _favoritesResult = if (currentModel == null) {
                false
            } else if (currentModel.url.isBlank()) {
                false
            } else {
                // Deletion by URL runs on the IO dispatcher, and having no tab or a blank URL
                // skips it.
                withContext(Dispatchers.IO) { DeleteFavoriteByUrl(currentModel.url).delete() }
            }
            Toast.makeText(
                activity.applicationContext,
                activity.getString(StringResources.bookmark_removed),
                Toast.LENGTH_SHORT
            ).show()
            LogUtils.trackBookmarkAction("remove", url, title, "toolbar")
        }
    }
}
