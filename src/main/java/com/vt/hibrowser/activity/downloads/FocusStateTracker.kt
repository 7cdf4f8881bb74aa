/*
 * Copies each focus change into the given MutableState, which holds true only while focused.
 */
package com.vt.hibrowser.activity.downloads

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

internal class FocusStateTracker(private val state: MutableState<Boolean>) : Function1<FocusState, Unit> {
    override fun invoke(focusState: FocusState) {
        state.value = focusState.isFocused
    }
}
