package app.ui

import com.vt.hibrowser.activity.main.view.ActionBar

/**
 * Click listeners that forward a click to the [ActionBar]'s listener, if one is set.
 */
class ActionBarFirstClick(private val actionBar: ActionBar) : android.view.View.OnClickListener {
    override fun onClick(v: android.view.View) {
        // Does nothing when no listener is set.
        actionBar.listener?.onFirstAction()
    }
}
