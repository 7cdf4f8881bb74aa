/*
 * Forwards a click to the action bar listener's third action, if set.
 */
package app.ui

import com.vt.hibrowser.activity.main.view.ActionBar

class ActionBarThirdClick(private val actionBar: ActionBar) : android.view.View.OnClickListener {
    override fun onClick(v: android.view.View) {
        actionBar.listener?.onThirdAction()
    }
}
