/*
 * Focus-change callback: while the node has focus it sets focusFlag to false, and if focusFlag was
 * already false it also resets clearFlag.
 */
package app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

/**
 * 获得焦点时重置焦点标记和清除标记
 */
class FocusStateListener2(private val focusFlag: MutableState<Boolean>,private val clearFlag: MutableState<Boolean>) :
    (FocusState) -> Unit {
    override fun invoke(state: FocusState) {
        // 如果获得了焦点
        if (state.hasFocus && !focusFlag.value) {
            // 重置清除标记
            if (clearFlag.readBooleanState()) {
                clearFlag.value = false
            }
        }
        // Runs after the check above, so that check sees focusFlag's earlier value.
        if (state.hasFocus) {
            focusFlag.value = false
        }
    }

}
