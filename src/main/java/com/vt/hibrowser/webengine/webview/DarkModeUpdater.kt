/*
 * Reads the dark-mode preference and applies it to the web view on the main thread; if an
 * exception occurs, it applies dark mode as enabled instead.
 */
package com.vt.hibrowser.webengine.webview

import android.util.Log
import app.ui.SettingsPreferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 从设置读取深色模式并在主线程应用到 WebViewEx
 */
class DarkModeUpdater(private val webView: WebViewEx) {

    suspend fun run() {
        try {
            val context = webView.context
            // 确保SettingsPreferences已初始化
            SettingsPreferences.init(context)
            // The preferences are initialised just before this read, and the read runs on the
            // caller's dispatcher, not the main one.
            val isDarkModeEnabled = SettingsPreferences.isDarkModeEnabled()
            
            
            // 在主线程中应用深色模式设置
            withContext(Dispatchers.Main) {
                // The view is only changed on the main dispatcher.
                webView.updateDarkModeSettings(isDarkModeEnabled)
                Log.d(WebViewEx.TAG, "[DARK MODE] Async dark mode applied successfully")
            }
            
        } catch (e: Exception) {
            // 回退到默认值
            try {
                withContext(Dispatchers.Main) {
                    // The fallback is true, and a second failure here is caught and ignored.
                    webView.updateDarkModeSettings(true)
                }
            } catch (fallbackException: Exception) {
            }
        }
    }
}
