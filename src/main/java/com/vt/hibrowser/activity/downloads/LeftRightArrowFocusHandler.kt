/*
 * Moves focus on arrow key-downs: left requests leftRequester and right requests rightRequester,
 * each returning true to consume the event.
 */
package com.vt.hibrowser.activity.downloads

import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

class LeftRightArrowFocusHandler(
    private val leftRequester: FocusRequester,
    private val rightRequester: FocusRequester
) : (KeyEvent) -> Boolean {
    override fun invoke(keyEvent: KeyEvent): Boolean {
        // The outer when on the event type means only KeyDown can move focus, so each press acts
        // once. Key-up and other keys return false and stay unconsumed.
        return when (keyEvent.type) {
            KeyEventType.KeyDown -> {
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
            }
            else -> false
        }
    }
}
