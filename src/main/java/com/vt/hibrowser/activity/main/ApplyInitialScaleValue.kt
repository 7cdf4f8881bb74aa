/*
 * Sets the tab's initial WebView zoom to the given scale; engine views that aren't a WebView are
 * skipped.
 */
package com.vt.hibrowser.activity.main

import android.webkit.WebView

class ApplyInitialScaleValue(private val holder: MainActivity.TabHandler, private val scale: Int) {
    suspend operator fun invoke() {
        (holder.tab.webEngine.getView() as? WebView)?.let { webView -> webView.setInitialScale(scale); holder.tab.url }
    }
}
