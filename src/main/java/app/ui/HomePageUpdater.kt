package app.ui

import com.vt.hibrowser.singleton.HomePageStore
import com.vt.hibrowser.webengine.webview.HomePageHelper

class HomePageUpdater(val text: String) {
    suspend fun run() {
        // Exceptions from the store update are passed on to the caller.
        try {
            HomePageStore.update(text)
        } catch (e: Exception) {
            HomePageHelper.TAG
            throw e
        }
    }
}
