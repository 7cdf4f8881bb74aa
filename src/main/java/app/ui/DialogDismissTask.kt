/*
 * Runnable that disposes the ComposeView's composition and posts a DisposeAndDismissTask with the
 * same arguments to that view; a null view makes it do nothing, and failures are swallowed.
 */
package app.ui

import androidx.compose.ui.platform.ComposeView

class DialogDismissTask(
    private val activityProvider: () -> Boolean,
    private val owner: ComposeDialogHost,
    private val dialogId: String,
    private val composeView: ComposeView?,
    private val onComplete: () -> Unit,
) : Runnable {
    override fun run() {
        try {
            // A true result, or an exception from the check, ends the run before anything is
            // disposed.
            if (activityProvider()) return
        } catch (_: Exception) {
            return
        }
        try {
            composeView?.disposeComposition()
            composeView?.post(
                DisposeAndDismissTask(
                    activityProvider,
                    this.owner,
                    this.dialogId,
                    this.composeView,
                    this.onComplete,
                ),
            )
        } catch (_: Exception) {
        }
    }
}
