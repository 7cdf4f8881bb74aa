package app.ui

import com.vt.hibrowser.model.HistoryItem

/**
 * A click handler for a history item.
 *
 * @param item The history item that was clicked.
 * @param onOpen The callback to be invoked when the history item is opened.
 */
class HistoryItemClick(
    private val item: HistoryItem,
    private val onOpen: (HistoryItem) -> Unit
) : () -> Unit {
    override fun invoke() {
        // Analytics is recorded before onOpen; if trackHistoryAction throws, the item is not
        // opened.
        BrowserAnalytics.trackHistoryAction(
            action = "open",
            url = item.url,
            title = item.title,
            source = "history_screen"
        )
        onOpen(item)
    }
}
