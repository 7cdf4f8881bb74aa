/*
 * Writes one tab to the tabs table within 3000 ms and logs timeouts and other errors instead of
 * throwing them.
 */
package app.ui

import com.vt.hibrowser.model.WebTabState
import com.vt.hibrowser.singleton.AppDatabase
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout

class TabStateSaver(
    private val tab: WebTabState,
    private val tabManager: TabsModel,
) {
    suspend fun save() {
        try {
            withTimeout(3000) {
                val tabsDao = AppDatabase.db.tabsDao()
                // A selected tab first clears the selection on every tab of the current incognito
                // mode, so this one ends up as the only selected tab.
                if (tab.selected) {
                    tabsDao.unselectAll(tabManager.settings.incognitoMode)
                }
                // An id of 0 marks an unsaved tab. It is inserted and the returned id is stored on
                // it, so later saves update that same row.
                if (tab.id != 0L) tabsDao.update(tab) else tab.id = tabsDao.insert(tab)
            }
        } catch (e: TimeoutCancellationException) {
            e.printStackTrace()
        } catch (e: CancellationException) {
            // A timeout is a CancellationException subtype, so it is caught in the earlier branch.
            // Any other cancellation is rethrown so it keeps reaching the caller.
            throw e
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
