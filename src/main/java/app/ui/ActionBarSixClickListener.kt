/*
 * Forwards a click to the action bar listener's action-six callback; ignored when no listener is
 * set.
 */
package app.ui

import android.view.View
import com.vt.hibrowser.activity.main.view.ActionBar

class ActionBarSixClickListener(private val actionBar: ActionBar) : View.OnClickListener {
    override fun onClick(v: View?) {
        actionBar.listener?.onActionSixClick()
    }
}
