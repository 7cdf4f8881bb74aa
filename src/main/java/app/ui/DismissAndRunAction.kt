/*
 * Clears the countdown dialog's visibility flag first, then runs the dismiss callback.
 */
package app.ui

internal class DismissAndRunAction(
    private val dialogState: CountdownState,
    private val onDismiss: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        dialogState.isVisible.value = false
        onDismiss()
    }
}
