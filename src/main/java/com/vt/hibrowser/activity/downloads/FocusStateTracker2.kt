/*
 * On each focus change, stores in the given Boolean state whether FocusStateChecker reports the
 * node as focused.
 */
package com.vt.hibrowser.activity.downloads

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState
import app.ui.FocusStateChecker

class FocusStateTracker2(private val focusedState: MutableState<Boolean>) : (FocusState) -> Unit {
    override fun invoke(focusState: FocusState) {
        focusedState.value = FocusStateChecker.isFocused(focusState, "focusState")
    }
}
