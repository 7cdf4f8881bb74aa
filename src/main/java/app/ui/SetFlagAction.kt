/*
 * A callback that sets the boolean state held in a shared Ref to true.
 */
package app.ui

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Ref

class SetFlagAction(
	val flagRef: Ref.ObjectRef<MutableState<Boolean>>
) : () -> Unit {
	override fun invoke() {
		// flagRef.element is read at call time, so the state currently held by the Ref is the one
		// that gets set.
		flagRef.element.value = true
	}
}
