/*
 * Finishes dismissing the host's dialog with id "overflow" by detaching the view from its parent
 * when there is one, then reporting completion to the host.
 */
package app.ui

import android.view.View
import android.view.ViewGroup

class ViewRemovalTask(
    private val activityProvider: () -> Boolean,
    private val host: ComposeDialogHost,
    private val view: View,
    private val onDismissed: (() -> Unit)?
) : Runnable {
    private val dialogId = "overflow"

    /**
     * Every exit reports completion to the host, including a thrown exception. onDismissed runs
     * only when the provider returns false and nothing throws first.
     */
    override fun run() {
        try {
            // when the provider reports true, the view is left attached
            if (activityProvider()) {
                host.completeDismiss(dialogId)
                return
            }
            val parent = view.parent as? ViewGroup
            if (parent != null) {
                parent.removeView(view)
                host.completeDismiss(dialogId)
                onDismissed?.invoke()
            } else {
                host.completeDismiss(dialogId)
                onDismissed?.invoke()
            }
        } catch (e: Exception) { host.completeDismiss(dialogId) }
    }
}
