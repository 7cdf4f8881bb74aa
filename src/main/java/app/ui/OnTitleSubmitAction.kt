/*
 * Marks visibleState true before calling onSubmit with textState's current text, so the callback
 * already sees it visible.
 */
package app.ui

import androidx.compose.runtime.MutableState

class OnTitleSubmitAction(
    private val onSubmit: (String) -> Unit,
    private val visibleState: MutableState<Boolean>,
    private val textState: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        visibleState.value = true
        onSubmit(textState.value)
    }
}
