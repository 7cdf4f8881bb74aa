package app.ui

import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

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

/** DPAD up and down scroll the text list by a few lines; other keys are not consumed. */
fun KeyEventHandler(coroutineScope: CoroutineScope, listState: LazyListState): (KeyEvent) -> Boolean = { event ->
    val step = when (event.key) {
        Key.DirectionDown -> 200f
        Key.DirectionUp -> -200f
        else -> 0f
    }
    if (step == 0f) {
        false
    } else {
        if (event.type == KeyEventType.KeyDown) {
            coroutineScope.launch { listState.animateScrollBy(step) }
        }
        true
    }
}
