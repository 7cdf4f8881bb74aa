package app.ui

import androidx.compose.ui.focus.FocusRequester

/**
 * Removes an item and moves focus to the item that takes its place, or to the one before it
 */
class FocusAfterRemoval(
    private val items: List<TabItem>,
    private val removedItem: TabItem,
    private val onRemoved: (TabItem) -> Unit,
    private val focusRequesters: List<FocusRequester>
) : () -> Unit {

    override fun invoke() {
        // The index is found before onRemoved runs, since removal may change the list. An id not
        // found gives -1, which leads to focusing the first item.
        val index = items.indexOfFirst { it.id == removedItem.id }
        val nextIndex = when {
            // The item after the removed one moves into its slot. With 3 items, removing index 0
            // focuses slot 0, and removing index 2 focuses index 1.
            index < items.size - 1 -> index
            index > 0 -> index - 1
            else -> -1
        }

        onRemoved(removedItem)

        if (nextIndex in 0 until focusRequesters.size) {
            // A failed focus request is ignored so the removal still completes.
            try {
                focusRequesters[nextIndex].requestFocus()
            } catch (_: Exception) {}
        } else if (items.isNotEmpty() && focusRequesters.isNotEmpty()) {
            try {
                focusRequesters[0].requestFocus()
            } catch (_: Exception) {}
        }
    }
}
