/*
 * Sets the tab's initial WebView zoom to scale, which must be non-null; non-WebView engine views
 * are skipped.
 */
package com.vt.hibrowser.activity.main

import android.webkit.WebView

class ApplyInitialScale(private val holder: MainActivity.TabHandler, private val scale: Int?) {
    suspend operator fun invoke() {
        (holder.tab.webEngine.getView() as? WebView)?.let { webView -> webView.setInitialScale(scale!!); holder.tab.url }
    }
}
