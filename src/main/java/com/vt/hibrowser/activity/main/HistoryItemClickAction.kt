/*
 * Opens the picked history entry's URL, tagged as coming from the history dialog, then hides the
 * history view.
 */
package com.vt.hibrowser.activity.main

import com.vt.hibrowser.model.HistoryItem

class HistoryItemClickAction(
    private val activity: MainActivity
) : (HistoryItem) -> Unit {

    override fun invoke(item: HistoryItem) {
        val url = item.url
        activity.openUrl(url = url, tag = "dialog_history")
        activity.hideHistory()
    }
}
