/*
 * Renders one lazy history row by index: either a date header or a clickable entry paired with the
 * same-index focus requester, if any.
 */
package app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.focus.FocusRequester
import app.ui.HistoryDateHeader as historyDateHeader
import app.ui.HistoryItemView as historyItemView
import com.vt.hibrowser.model.HistoryItem

class HistoryListItems(
    private val historyItems: List<HistoryItem>,
    private val focusRequesters: List<FocusRequester>,
    private val onItemClick: (HistoryItem) -> Unit
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        val item      = historyItems[index]
        // Only the first non-header row is flagged; with all headers, indexOfFirst yields -1 and
        // none is.
        val isFirst   = historyItems.indexOfFirst { !it.isDateHeader } == index
        if (item.isDateHeader) {
            historyDateHeader(item)
        } else {
            historyItemView(item, HistoryItemClickAction(item, onItemClick),
                focusRequesters.getOrNull(index), isFirst)
        }
    }
}
