/*
 * Refreshes the tabs model obtained for the given scope, then applies the app's cookie URL to the
 * web view engine's cookie manager.
 */
package app.ui

import com.vt.hibrowser.TVBro
import com.vt.hibrowser.utils.activemodel.ActiveModelsRepository
import com.vt.hibrowser.webengine.webview.WebViewWebEngine
import kotlinx.coroutines.CoroutineScope

class ReloadWebEngineJob(private val scope: CoroutineScope) {
    suspend fun run() {
        ActiveModelsRepository.get(TabsModel::class, scope).refresh()
        val cookieManager = WebViewWebEngine.cookieManager
        val cookieUrl = TVBro.instance.cookieUrl()
        cookieManager.applyCookieUrl(cookieUrl)
    }
}
