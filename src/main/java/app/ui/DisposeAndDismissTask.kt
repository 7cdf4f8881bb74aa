package app.ui

import androidx.compose.ui.platform.ComposeView
import android.view.ViewGroup

/**
 * Last step of dismissing a dialog: takes the disposed compose view off its parent and reports
 * the dialog gone. Nothing happens once the activity is finishing.
 */
class DisposeAndDismissTask(
    private val activityProvider: () -> Boolean,
    private val owner: ComposeDialogHost,
    private val dialogId: String,
    private val composeView: ComposeView?,
    private val onComplete: () -> Unit,
) : Runnable {
    override fun run() {
        try {
            if (activityProvider()) return
            (composeView?.parent as? ViewGroup)?.removeView(composeView)
            owner.completeDismiss(dialogId)
            onComplete()
        } catch (_: Exception) {
        }
    }
}
