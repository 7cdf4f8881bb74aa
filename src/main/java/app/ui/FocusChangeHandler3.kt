/*
 * Focus callback that stores FocusStateChecker's verdict on each new FocusState in the target's
 * focusChanged value.
 */
package app.ui

import androidx.compose.ui.focus.FocusState
import kotlin.jvm.internal.Lambda

class FocusChangeHandler3(val target: ChannelListFocusState) :
    Lambda<Unit>(1), Function1<FocusState, Unit> {
    override fun invoke(focusState: FocusState) {
        target.focusChanged.value = FocusStateChecker.check(focusState, "it")
    }
}
