/*
 * When a scroll to top is pending and the history is non-empty, this launches a scroll to the
 * first item.
 */
package app.ui

import androidx.compose.foundation.lazy.LazyListState
import com.vt.hibrowser.model.HistoryItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

fun ScrollListAndResetCallbackLambda(
    shouldScrollToTop: Boolean,
    historyItems: List<HistoryItem>,
    coroutineScope: CoroutineScope,
    onScrollToTopHandled: (Boolean) -> Unit,
    lazyListState: LazyListState
) {
    if (shouldScrollToTop && historyItems.isNotEmpty()) {
        try {
            coroutineScope.launch {
                lazyListState.scrollToItem(0)
            }
        } catch (e: Exception) {
            // Ignore errors
        }
        // The flag is reset at once, without waiting for the launched scroll to finish.
        onScrollToTopHandled(false)
    }
}
