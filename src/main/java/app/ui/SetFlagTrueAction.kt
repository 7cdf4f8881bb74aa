/*
 * Callback that sets to true whichever boolean state the shared reference holds when it is
 * invoked.
 */
package app.ui

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Ref

class SetFlagTrueAction(
    private val stateRef: Ref.ObjectRef<MutableState<Boolean>>
) : () -> Unit {
    override fun invoke() {
        stateRef.element.value = true
    }
}
