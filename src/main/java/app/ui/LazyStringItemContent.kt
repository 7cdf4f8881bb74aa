package app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

/**
 * Composable lambda for rendering search suggestion items.
 *
 * @param items List of string items
 * @param isSelected Focus flag passed to every item
 * @param onItemClicked Click callback for each item
 */
class LazyStringItemContent(
    private val items: List<String>,
    private val isSelected: Boolean,
    private val onItemClicked: (String) -> Unit
) {

    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // An index outside items throws IndexOutOfBoundsException.
        val item = items[index]

        SearchItemView(
            text = item,
            emailBuffer = null,
            onClick = remember(onItemClicked) { { text: String -> onItemClicked(text) } },
            isUrl = false,
            isFocused = isSelected
        )
    }
}
