/*
 * Adapts a Compose focus-state listener to a Boolean isFocused callback.
 */
package app.ui

import androidx.compose.ui.focus.FocusState

internal class FocusStateCallback(private val callback: (Boolean) -> Unit) : (FocusState) -> Unit {
    override fun invoke(p1: FocusState) {
        callback(p1.isFocused)
    }
}
