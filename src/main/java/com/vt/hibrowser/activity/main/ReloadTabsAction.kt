/*
 * Callback that asks the activity to reload its tabs.
 */
package com.vt.hibrowser.activity.main

class ReloadTabsAction(
    private val activity: MainActivity
) : () -> Unit {

    override fun invoke() {
        MainActivity.videoLaunched
        activity.reloadTabs()
    }
}
