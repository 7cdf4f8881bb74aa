/*
 * Handles key events for horizontal focus moves. A left-arrow key-down requests focus on
 * leftRequester, and a right-arrow key-down requests it on rightRequester; both return true, which
 * consumes the event.
 */
package com.vt.hibrowser.activity.downloads

import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

class KeyEventFocusNavigator(
    private val leftRequester: FocusRequester,
    private val rightRequester: FocusRequester
) : (KeyEvent) -> Boolean {
    override fun invoke(keyEvent: KeyEvent): Boolean {
        // Only key-down acts, so one press moves focus once. Key-up and any other key return
        // false, which leaves the event unconsumed for other handlers.
        return if (keyEvent.type == KeyEventType.KeyDown) {
            when (keyEvent.key) {
                Key.DirectionLeft -> {
                    leftRequester.requestFocus()
                    true
                }
                Key.DirectionRight -> {
                    rightRequester.requestFocus()
                    true
                }
                else -> false
            }
        } else false
    }
}
