/*
 * Saves the given tabs' positions through the app database's tabs DAO.
 */
package app.ui

import com.vt.hibrowser.model.WebTabState
import com.vt.hibrowser.singleton.AppDatabase

suspend fun updateTabPositions(tabs: List<WebTabState>) {
    AppDatabase.db.tabsDao().updatePositions(tabs)
}
