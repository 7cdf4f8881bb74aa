/*
 * Sets the watch-mode button fully opaque when visible, otherwise dims it to 40 percent.
 */
package app.ui

import com.vt.hibrowser.activity.main.view.ActionBar

class ActionBarAlphaRunnable(private val actionBar: ActionBar, private val visible: Boolean) :
    Runnable {
    override fun run() {
        actionBar.binding.watchModeButton.alpha = if (visible) 1.0f else 0.4f
    }
}
