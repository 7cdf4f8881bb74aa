/*
 * Acts only on left-arrow key-down events, moving focus to the given requester and returning true
 * to consume them. Key-up events and other keys return false and pass on.
 */
package com.vt.hibrowser.activity.downloads

import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

internal class LeftKeyFocusHandler(
    private val leftRequester: FocusRequester
) : Function1<KeyEvent, Boolean> {
    override fun invoke(it: KeyEvent): Boolean {
        if (it.type != KeyEventType.KeyDown) return false
        return when (it.key) {
            Key.DirectionLeft -> {
                leftRequester.requestFocus()
                true
            }
            else -> false
        }
    }
}
