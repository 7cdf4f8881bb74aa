/*
 * Callback that only dismisses the activity's overlays when invoked.
 */
package com.vt.hibrowser.activity.main

internal class ToggleStateHandler(private val activity: MainActivity) : () -> Unit {

    override fun invoke() {
        activity.dismissOverlays()
    }
}
