/*
 * Handles key-down arrow events for one item, and only while isFlagSet reports isFocused as set;
 * key releases, other keys and the unfocused state all return false. Left in a left-to-right
 * layout, or Right in a right-to-left one, invokes onUpNavigatedToRail only for itemIndex 0 and
 * consumes the event. Up is never consumed. Down is always consumed after focusRequester is asked
 * for focus.
 */
package app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

/**
 * Left (right in RTL) on the first item calls the callback; down moves focus to the requester.
 */
class DirectionKeyHandler2(
    val itemIndex: Int,
    val isFocused: MutableState<Boolean>,
    val focusRequester: FocusRequester?,
    val onUpNavigatedToRail: Function0<Unit>?,
    val isRtl: Boolean
) : Function1<KeyEvent, Boolean> {

    override fun invoke(keyEvent: KeyEvent): Boolean {
        keyEvent.key.toString()
        keyEvent.type.toString()
        val flagSet = isFlagSet(isFocused)
        var handled = false
        // Both direction branches end in the same itemIndex 0 check, so which key fires the
        // callback mirrors with isRtl; for itemIndex 2 the same key is returned unhandled.
        if (flagSet && keyEvent.key == Key.DirectionLeft && keyEvent.type == KeyEventType.KeyDown) {
            if (isRtl) {
                handled = false
            } else {
                isFlagSet(isFocused)
                if (itemIndex == 0) {
                    onUpNavigatedToRail?.invoke()
                    handled = true
                } else {
                    handled = false
                }
            }
        } else if (isFlagSet(isFocused) && keyEvent.key == Key.DirectionRight && keyEvent.type == KeyEventType.KeyDown) {
            if (isRtl) {
                isFlagSet(isFocused)
                if (itemIndex == 0) {
                    onUpNavigatedToRail?.invoke()
                    handled = true
                } else {
                    handled = false
                }
            } else {
                handled = false
            }
        } else if (isFlagSet(isFocused) && keyEvent.key == Key.DirectionUp && keyEvent.type == KeyEventType.KeyDown) {
            handled = false
        } else if (isFlagSet(isFocused) && keyEvent.key == Key.DirectionDown && keyEvent.type == KeyEventType.KeyDown) {
            // Only IllegalStateException from the focus request is swallowed, and Down still
            // counts as handled, so the event goes no further even when focus did not move.
            try {
                focusRequester?.requestFocus()
            } catch (e: IllegalStateException) {
                e.message
            }
            handled = true
        } else {
            handled = false
        }
        return handled
    }
}
