package app.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope

/** Scrolls [listState] back to its first line while [snapToStart] is set, then clears the flag. */
fun ListStateEffect(listState: LazyListState, snapToStart: MutableState<Boolean>): suspend CoroutineScope.() -> Unit = {
    if (snapToStart.value) {
        listState.scrollToItem(0)
        snapToStart.value = false
    }
}

/** Gives focus to [focusRequester]; a requester that is not attached yet is left alone. */
fun FocusRequestEffect(focusRequester: FocusRequester): suspend CoroutineScope.() -> Unit = {
    try {
        focusRequester.requestFocus()
    } catch (e: IllegalStateException) {
    }
}
