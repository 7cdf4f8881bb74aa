/*
 * Closes the activity's dialog: hides it, runs the dismissal hook, then clears the pending and
 * requested dialog.
 */
package app.ui

import com.vt.hibrowser.activity.main.MainActivity

class MainActivityResetAction(val activity: MainActivity) : () -> Unit {
    override fun invoke() {
        activity.dialogVisible.value = false
        MainActivity.onDialogDismissed(activity)
        activity.pendingDialog = null
        activity.dialogRequest.value = null
    }
}
