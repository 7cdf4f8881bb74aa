package app.ui

import androidx.compose.runtime.MutableState

// Hides the visible state first, then runs the callback.
internal class HideAndInvokeLambda(
    private val onConfirm: () -> Unit,
    private val visibleState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // If onConfirm throws, the state has already been hidden.
        visibleState.value = false
        onConfirm()
    }
}
