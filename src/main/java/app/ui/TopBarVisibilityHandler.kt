/*
 * Shows the activity's top bar, or hides it with INVISIBLE. When the bar is shown, the content
 * container takes focus. A MainActivityRunnable3 with action 0 is then posted so that the content
 * offset is recomputed later on the main thread.
 */
package app.ui

import android.view.View

import com.vt.hibrowser.activity.main.MainActivity

class TopBarVisibilityHandler(
    private val activity: MainActivity
) : (Boolean) -> Unit {

    override fun invoke(visible: Boolean) {
        val activity = activity
        val topBar = activity.vb.topBar

        topBar.visibility = if (visible) View.VISIBLE else View.INVISIBLE

        if (visible) {
            activity.vb.contentContainer.requestFocus()
        }

        val callback = MainActivityRunnable3(activity, 0)
        topBar.post(callback)
    }
}
