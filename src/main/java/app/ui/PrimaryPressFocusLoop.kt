/*
 * Loops over pointer events; only a Press with the primary button held requests focus, then
 * reports true to onSelect.
 */
package app.ui

import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.isPrimaryPressed

/** Requests focus and reports a selection on every primary-button press, forever. */
suspend fun AwaitPointerEventScope.PrimaryPressFocusLoop(
    requester: FocusRequester,
    onSelect: (Boolean) -> Unit
) {
    // Exits only when the enclosing coroutine is cancelled; moves, releases and presses without
    // the primary button are ignored.
    while (true) {
        val event = awaitPointerEvent()
        if (event.type == PointerEventType.Press &&
            event.buttons.isPrimaryPressed
        ) {
            requester.requestFocus()
            onSelect(true)
        }
    }
}
