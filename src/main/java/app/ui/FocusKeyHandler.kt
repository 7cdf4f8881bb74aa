/*
 * Moves focus with the arrow keys among three targets: a top element and a cancel and confirm
 * pair. Three boolean states mark which target holds focus, and each move clears the old flag,
 * sets the new one and asks the matching FocusRequester for focus. lastChoice records which button
 * to return to when leaving the top element, so up or down from the top lands back on the button
 * it was entered from. Arrow key presses are consumed; other keys and non-press events pass
 * through.
 */
package app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.key.KeyEvent

class FocusKeyHandler(
    private val cancelFocus: FocusRequester,
    private val confirmFocus: FocusRequester,
    private val topFocus: FocusRequester,
    private val topFocused: MutableState<Boolean>,
    private val lastChoice: MutableState<String>,
    private val cancelFocused: MutableState<Boolean>,
    private val confirmFocused: MutableState<Boolean>
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        // Only key presses act; key-up and other event types return false, so they are not
        // consumed.
        if (event.type != KeyEventType.KeyDown) {
            return false
        }

        return when (event.key) {
            Key.DirectionLeft, Key.DirectionRight, Key.DirectionUp, Key.DirectionDown -> {
                val key = event.key
                when {
                    // On the top element only up or down leave it; left and right are consumed
                    // without moving focus.
                    topFocused.value -> {
                        if (key == Key.DirectionUp || key == Key.DirectionDown) {
                            topFocused.value = false
                            // Any value other than "cancel", including one never set by this
                            // handler, lands on confirm.
                            if (lastChoice.value == "cancel") {
                                cancelFocused.value = true
                                cancelFocus.requestFocus()
                            } else {
                                confirmFocused.value = true
                                confirmFocus.requestFocus()
                            }
                        }
                    }
                    cancelFocused.value -> {
                        when {
                            key == Key.DirectionLeft || key == Key.DirectionRight -> {
                                cancelFocused.value = false
                                confirmFocused.value = true
                                confirmFocus.requestFocus()
                                // Sideways moves swap between the two buttons, and lastChoice
                                // follows the button that now has focus.
                                lastChoice.value = "confirm"
                            }
                            key == Key.DirectionUp || key == Key.DirectionDown -> {
                                cancelFocused.value = false
                                topFocused.value = true
                                topFocus.requestFocus()
                                // Records cancel, so a later up or down on the top element returns
                                // here; the confirm branch does the same for confirm.
                                lastChoice.value = "cancel"
                            }
                        }
                    }
                    confirmFocused.value -> {
                        when {
                            key == Key.DirectionLeft || key == Key.DirectionRight -> {
                                confirmFocused.value = false
                                cancelFocused.value = true
                                cancelFocus.requestFocus()
                                lastChoice.value = "cancel"
                            }
                            key == Key.DirectionUp || key == Key.DirectionDown -> {
                                confirmFocused.value = false
                                topFocused.value = true
                                topFocus.requestFocus()
                                lastChoice.value = "confirm"
                            }
                        }
                    }
                }
                // Every arrow press reports handled, even when no flag was set and focus did not
                // move.
                true
            }
            else -> {
                false
            }
        }
    }
}
