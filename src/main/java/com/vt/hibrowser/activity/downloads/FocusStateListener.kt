/*
 * Mirrors focus into a MutableState: each focus change writes true while focused and false
 * otherwise.
 */
package com.vt.hibrowser.activity.downloads

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

internal class FocusStateListener(private val state: MutableState<Boolean>) : Function1<FocusState, Unit> {
    override fun invoke(focusState: FocusState) {
        state.value = focusState.isFocused
    }
}
