/*
 * Renders one history list row by index: a date header entry becomes a header view, and any other
 * entry becomes an item view whose open, delete and select actions are bound to that entry. Only
 * the entry matching the selection's first non-header element gets a focus requester and
 * highlight.
 */
package app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester

import com.vt.hibrowser.model.HistoryItem

/**
 * Composable content for each item in the history list.
 * Handles both date headers and history items.
 */
private class HistoryListItemContent(
    private val items: List<HistoryItem>,
    private val selectedItem: MutableState<List<HistoryItem>>,
    private val focusRequester: FocusRequester?,
    private val fallbackFocusRequester: FocusRequester,
    private val highlightEnabled: Boolean,
    private val onSelect: (HistoryItem) -> Unit,
    private val stateBits: Int,
    private val onDelete: (HistoryItem) -> Unit,
    private val onOpen: (HistoryItem) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]

        if (!item.isDateHeader()) {
            val realItem = item
            // Only the first non-header entry of the selection counts, so with a selection of
            // [header, A, B] only A is treated as selected.
            val isSelected = selectedItem.value.firstOrNull { !it.isDateHeader() } == item

            val deleteFunction = HistoryItemClickAction(item, onDelete)
            val openFunction = HistoryItemClick(item, onOpen)

            // A selected row always gets a requester, the injected one when present or else the
            // fallback, while unselected rows get null.
            HistoryItemView(
                historyItem = realItem,
                onClick = openFunction,
                onDelete = deleteFunction,
                focusRequester = if (isSelected) (focusRequester ?: fallbackFocusRequester) else null,
                highlightEnabled = isSelected && highlightEnabled,
                onSelect = { onSelect(item) }
            )
        } else {
            HistoryDateHeader(historyItem = item)
        }
    }
}
