/*
 * Holds a focus decision; run() requests focus on the requester only when focus is true.
 */
package app.ui

import androidx.compose.ui.focus.FocusRequester

/**
 * 需要时请求焦点
 */
class FocusRequestCoroutine2(private val focus: Boolean,private val focusRequester: FocusRequester) {
    fun run() {
        if (focus) {
            focusRequester.requestFocus()
        }
    }

}
