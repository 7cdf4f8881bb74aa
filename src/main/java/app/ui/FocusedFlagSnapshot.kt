/*
 * Wraps a Boolean state so that calling the object reads its current value.
 */
package app.ui

import androidx.compose.runtime.State

private class FocusedFlagSnapshot(private val flag: State<Boolean>) {
    operator fun invoke(): Boolean = flag.value
}
