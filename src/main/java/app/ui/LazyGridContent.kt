/*
 * Fills a lazy grid with one cell per string item. Each call builds a content-type mapper and one
 * shared cell renderer, and the grid passes every cell index to that renderer.
 */
package app.ui

import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester

/**
 * LazyGrid content — adds one grid cell per item.
 */
class LazyGridContent(
    private val items: List<String>,
    private val requesters: Map<String, FocusRequester>,
    private val query: MutableState<String>,
    private val selection: MutableState<String>,
    private val onItemSelected: (String) -> Unit,
    private val index: Int
) : (LazyGridScope) -> Unit {

    override fun invoke(scope: LazyGridScope) {
        val contentType = ListItemMapper(GridItemTypes, items)
        val content = GridItemContent(items, requesters, query, selection, onItemSelected, index)
        // Because no key is given, cells are tracked by position, and with no span each item takes
        // the default single cell.
        scope.items(
            count = items.size,
            key = null,
            span = null,
            contentType = contentType,
            itemContent = { itemIndex -> content(this, itemIndex) }
        )
    }
}
