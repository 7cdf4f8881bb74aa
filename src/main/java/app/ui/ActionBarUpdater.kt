/*
 * Computes a URL indicator flag for the current tab and passes it to the action bar; the check
 * itself runs on the background dispatcher.
 */
package app.ui

import com.vt.hibrowser.activity.main.view.ActionBar
import kotlinx.coroutines.withContext

class ActionBarUpdater(
    val tabState: TabsModel,
    val actionBar: ActionBar,
) {
    suspend fun update() {
        val currentTab = tabState.currentTab.value

        // No tab or a blank URL skips the check and yields false.
        val finalValue = if (currentTab == null) {
            false
        } else {
            val url = currentTab.url
            if (url.isBlank()) {
                false
            } else {
                withContext(AppDispatchers.background, UrlCheckTask(url))
            }
        }

        actionBar.updateUrlIndicator(finalValue)
    }
}
