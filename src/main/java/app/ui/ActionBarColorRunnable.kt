package app.ui

import com.vt.hibrowser.activity.main.view.ActionBar

/**
 * Applies a text color to the text field of an [ActionBar].
 */
class ActionBarColorRunnable(
    private val textColor: Int,
    private val actionBar: ActionBar
) : Runnable {
    override fun run() {
        // Only urlField changes color.
        actionBar.vb.urlField.setTextColor(textColor)
    }
}
