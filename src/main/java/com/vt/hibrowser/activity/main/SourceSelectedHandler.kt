/*
 * Hides the history view after any source choice, first raising the shared right-click flag for
 * the mouse right-click source.
 */
package com.vt.hibrowser.activity.main

import app.ui.HistorySource

class SourceSelectedHandler(
    private val activity: MainActivity
) : (HistorySource) -> Unit {

    override fun invoke(source: HistorySource) {
        if (source == HistorySource.MouseRightClick) {
            MainActivity.mouseRightClick = true
        }
        activity.hideHistory()
    }
}
