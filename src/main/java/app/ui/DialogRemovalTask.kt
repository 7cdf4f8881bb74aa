/*
 * Removes a Compose view from its parent, then runs the dismiss callback. Nothing happens when
 * activityProvider returns true, and any exception ends the task silently.
 */
package app.ui

import androidx.compose.ui.platform.ComposeView
import android.view.ViewGroup

class DialogRemovalTask(
    val activityProvider: () -> Boolean,
    val owner: ComposeDialogHost,
    val dialogId: String,
    val view: ComposeView,
    val onDismiss: (() -> Unit)?
) : Runnable {
    override fun run() {
        var group: ViewGroup?
        try {
            // Reading the parent is guarded separately, so an exception here also skips onDismiss.
            if (activityProvider()) return
            val parent = view.parent
            group = if (parent is ViewGroup) parent else null
        } catch (e: Exception) {
            return
        }
        try {
            if (group != null) {
                group.removeView(view)
                onDismiss?.invoke()
                return
            }
            onDismiss?.invoke()
        } catch (e: Exception) {
            return
        }
    }
}
