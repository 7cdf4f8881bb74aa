/*
 * Suspends indefinitely in the pointer scope, setting hoverState true on each Enter event and
 * false on each Exit while ignoring other types. The loop ends only through cancellation.
 */
package app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.PointerInputScope

suspend fun PointerInputScope.trackPointerHover(
    hoverState: MutableState<Boolean>
) {
    awaitPointerEventScope {
        while (true) {
            when (awaitPointerEvent().type) {
                PointerEventType.Enter -> hoverState.value = true
                PointerEventType.Exit -> hoverState.value = false
            }
        }
    }
}
