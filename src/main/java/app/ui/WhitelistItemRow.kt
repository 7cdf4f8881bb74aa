/*
 * Renders a whitelist row for each lazy list index, flagging whether its item equals the last
 * entry of allItems and passing a focus action built on the shared state holder.
 */
package app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import com.vt.hibrowser.activity.home.model.WhitelistItem

class WhitelistItemRow(
    val items: List<WhitelistItem>,
    val allItems: List<WhitelistItem>,
    val focusRequester: FocusRequester,
    val stateHolder: MutableState<Int>
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        val item = items[index]
        val isLastItem = item == allItems.lastOrNull()
        // Remembered per state holder, so recompositions reuse one action.
        val onFocused = remember(stateHolder) { IncrementCounterAction(stateHolder) }
        WhitelistItemRow(item, isLastItem, focusRequester, onFocused)
    }
}
