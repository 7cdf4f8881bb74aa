/*
 * Drops focus from the main content, but only while the activity is in cursor mode.
 */
package com.vt.hibrowser.activity.main

class ClearCursorFocusAction(
    private val activity: MainActivity
) : () -> Unit {

    override fun invoke() {
        if (activity.mode == MainActivity.Mode.CURSOR_MODE) {
            activity.vb.mainContent.clearFocus()
        }
    }
}
