/*
 * Focus-change callback that mirrors focus into hasFocus and, when an item at a valid index gains
 * focus outside the five positions starting at the first visible index, scrolls the list to it on
 * scope.
 */
package app.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class FocusScrollLambda(
    val index: Int,
    val items: List<Any>,
    val listState: LazyListState,
    val scope: CoroutineScope,
    val hasFocus: MutableState<Boolean>,
) : Function1<FocusState, Unit> {
    override fun invoke(focusState: FocusState) {
        val focused = focusState.isFocused
        hasFocus.value = focused
        if (!focused || index < 0 || index >= items.size) return
        // Example: with first visible index 10, index 12 falls in 10..14 and nothing scrolls,
        // while index 16 scrolls.
        if (index >= listState.firstVisibleItemIndex &&
            index < listState.firstVisibleItemIndex + 5
        ) return

        scope.launch {
            listState.scrollToItem(index)
        }
    }
}
