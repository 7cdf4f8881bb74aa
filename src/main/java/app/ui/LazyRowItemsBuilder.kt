/*
 * Adds one lazy-list item per channel group to the given scope, with no keys, content types from
 * ListItemGetter, and each item drawn by RowItemContent using the row state and composer flags.
 */
package app.ui

import androidx.compose.foundation.lazy.LazyListScope

class LazyRowItemsBuilder(
    private val rowItems: List<ChannelGroup>,
    private val rowActions: ChannelListState,
    private val composerFlags: Int
) : Function1<LazyListScope, kotlin.Unit> {
    override fun invoke(scope: LazyListScope) {
        scope.items(
            count = rowItems.size,
            key = null,
            contentType = ListItemGetter(rowItems),
            itemContent = RowItemContent(rowItems, rowActions, composerFlags)
        )
    }
}
