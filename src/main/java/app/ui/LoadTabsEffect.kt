/*
 * Fills tabState.tabs from the database for the current incognito mode, then marks the state as
 * loaded.
 */
package app.ui

import com.vt.hibrowser.singleton.AppDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun LoadTabsEffect(tabState: TabsModel) {

    if (tabState.loaded) {
        // If the mode differs from the last recorded one, loaded is cleared and the tabs reload.
        // If the mode is unchanged, the function returns without touching tabs.
        if (tabState.lastIncognito != tabState.config.incognitoMode ) {
            tabState.lastIncognito = tabState.config.incognitoMode
            tabState.loaded = false
        } else {
            return
        }
    }

    // Load the tabs of the current mode from the database
    val incognitoTabs = withContext(Dispatchers.IO) {
        AppDatabase.db.tabsDao().getAll(tabState.config.incognitoMode)
    }
    tabState.tabs.replaceAll(incognitoTabs)
    tabState.loaded = true
}
