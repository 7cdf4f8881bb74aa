/*
 * Turns one history item and a click handler into a no-argument action.
 */
package app.ui

import com.vt.hibrowser.model.HistoryItem

internal class HistoryItemClickAction(private val item: HistoryItem, private val onClick: (HistoryItem) -> Unit) : () -> Unit {
    override fun invoke() { onClick(item) }
}
