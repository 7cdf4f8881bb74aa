/*
 * Leaves the locked state by showing home, hiding and dismissing the password prompt, and dropping
 * any URL held back by the lock.
 */
package com.vt.hibrowser.activity.main

import app.ui.ActivityAliveCheck2

internal class LockDisabler(private val activity: MainActivity) : () -> Unit {

    override fun invoke() {
        activity.showHomePage()
        activity.passwordPromptVisible.value = false
        activity.dialogHost.dismiss("password", ActivityAliveCheck2(activity))
        activity.pendingUrl = null
    }
}
