/*
 * On a left-arrow key-down, requests focus on the given requester and returns true to consume the
 * event.
 */
package com.vt.hibrowser.activity.downloads

import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

class LeftArrowFocusMover(private val requester: FocusRequester) : (KeyEvent) -> Boolean {
    override fun invoke(keyEvent: KeyEvent): Boolean {
        // Key-up and every other key return false, so those events stay unconsumed and one press
        // moves focus only once.
        return if (keyEvent.type == KeyEventType.KeyDown) {
            when (keyEvent.key) {
                Key.DirectionLeft -> {
                    requester.requestFocus()
                    true
                }
                else -> false
            }
        } else false
    }
}
