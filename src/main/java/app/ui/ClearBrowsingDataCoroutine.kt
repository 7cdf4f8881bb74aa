/*
 * Builds a coroutine body that clears cookies, deletes all history rows, clears saved searches and
 * resets the active model, then shows a success toast. Any exception skips the remaining steps,
 * shows the failure toast and prints the stack trace.
 */
package app.ui

import android.content.Context
import android.webkit.CookieManager
import com.vt.hibrowser.singleton.AppDatabase
import com.vt.hibrowser.utils.activemodel.ActiveModelsRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

fun ClearBrowsingDataCoroutine(context: Context): suspend CoroutineScope.() -> Unit = {
    try {
        // Clear cookies
        CookieManager.getInstance().removeAllCookies(null)

        val database = AppDatabase.getDb()

        // Clear history
        database.historyDao().deleteAll()

        val model = ActiveModelsRepository.get(ActiveModel2::class, context)

        // Clear searches
        model.clearSearches()
        model.reset()

        // The toast is launched on the main dispatcher whichever thread runs this body.
        CoroutineScope(Dispatchers.Main).launch {
            ShowClearedToast(context)
        }

    } catch (e: Exception) {
        CoroutineScope(Dispatchers.Main).launch {
            ShowFailedToast(context)
        }
        e.printStackTrace()
    }
}
