/*
 * Sets the Boolean state to false, then requests focus on the requester; the ref is read at call
 * time.
 */
package app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import kotlin.jvm.internal.Ref

class ResetFocusLambda(
    private val stateRef: Ref.ObjectRef<MutableState<Boolean>>,
    private val requester: FocusRequester
) : () -> Unit {
    override fun invoke() {
        stateRef.element.value = false
        requester.requestFocus()
    }
}
