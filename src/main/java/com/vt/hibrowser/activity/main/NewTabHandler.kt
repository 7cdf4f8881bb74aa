/*
 * Opens search in new-tab mode, then closes any overlays on the activity.
 */
package com.vt.hibrowser.activity.main

internal class NewTabHandler(private val activity: MainActivity) : () -> Unit {

    override fun invoke() {
        MainActivity.openSearch(2, activity, null, true)
        activity.dismissOverlays()
    }
}
