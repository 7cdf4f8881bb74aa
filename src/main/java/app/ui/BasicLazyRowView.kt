/*
 * Shows items in a horizontally scrolling lazy row and turns wheel or trackpad scroll deltas into
 * jumps of whole items. A pointer loop on the row's modifier reads each event's scroll amount,
 * multiplies it by three and animates the list state to a target index kept inside the list. The
 * LazyRow renders from that same state. Each item is drawn by the caller's lambda, which also
 * receives the interactive flag.
 */
package app.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch

@Composable
fun <T> BasicLazyRowView(
    items: List<T>,
    modifier: Modifier = Modifier,
    state: LazyListState? = null,
    interactive: Boolean = false,
    itemContent: @Composable (item: T, index: Boolean) -> Unit
) {
    val itemsState = items
    // A caller-supplied state lets outside code observe or drive scrolling; otherwise one is
    // remembered here.
    val tree = state ?: androidx.compose.foundation.lazy.rememberLazyListState()
    val rememberedScope = androidx.compose.runtime.rememberCoroutineScope()

    val context = androidx.compose.ui.platform.LocalContext.current
    val configuration = context.resources.configuration
    val locale = configuration.locales.get(0)
    val layoutDirection = android.text.TextUtils.getLayoutDirectionFromLocale(locale)
    val isRtl = layoutDirection == android.util.LayoutDirection.RTL

    // 将鼠标滚轮的滚动量换算为按项滚动
    val wrappedModifier = modifier
        .fillMaxWidth()
        .pointerInput(itemsState.size) {
            // The input handler is keyed on the item count, so this loop restarts when the size
            // changes and clamps against the current bound.
            awaitPointerEventScope {
                while (true) {
                    val event = awaitPointerEvent()
                    if (event.changes.isEmpty()) continue
                    
                    val scroll = event.changes[0].scrollDelta
                    if (scroll.y != 0f) {
                        rememberedScope.launch {
                            // Truncation goes toward zero: a delta of 1.0 moves three items, 0.2
                            // gives 0.6 and so no move, and -1.0 moves three back.
                            val deltaScroll = (scroll.y * 3).toInt()
                            val currentIndex = tree.firstVisibleItemIndex
                            // The target is clamped to 0..size-1. For an empty list the upper
                            // bound is raised to 0, so coerceIn still gets a valid range.
                            val newIndex = (currentIndex + deltaScroll).coerceIn(0, (itemsState.size - 1).coerceAtLeast(0))
                            tree.animateScrollToItem(newIndex)
                        }
                    }
                    if (scroll.x != 0f) {
                        rememberedScope.launch {
                            val deltaScroll = (scroll.x * 3).toInt()
                            val currentIndex = tree.firstVisibleItemIndex
                            val newIndex = (currentIndex + deltaScroll).coerceIn(0, (itemsState.size - 1).coerceAtLeast(0))
                            tree.animateScrollToItem(newIndex)
                        }
                    }
                }
            }
        }

    androidx.compose.foundation.lazy.LazyRow(
        modifier = wrappedModifier,
        state = tree,
        contentPadding = androidx.compose.foundation.layout.PaddingValues(horizontal = 8.dp, vertical = 4.dp),
        reverseLayout = false,
        horizontalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(4.dp),
        userScrollEnabled = true
    ) {
        val size = itemsState.size
        items(size, key = { index -> index }) { index ->
            itemContent(itemsState[index], interactive)
        }
    }
}
