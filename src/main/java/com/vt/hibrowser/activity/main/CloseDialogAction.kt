/*
 * Callback that hides the activity's current dialog when invoked.
 */
package com.vt.hibrowser.activity.main

class CloseDialogAction(
    private val activity: MainActivity
) : () -> Unit {

    override fun invoke() {
        activity.hideDialog()
    }
}
