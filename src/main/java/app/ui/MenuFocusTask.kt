package app.ui

import com.vt.hibrowser.R
import android.view.View
import com.vt.hibrowser.activity.main.MainActivity

class MenuFocusTask(val selector: Int, val activity: MainActivity) : Runnable {

    override fun run() {
        // Selector 0 moves focus to the menu button; any other value runs the activity's deferred
        // task.
        if (selector == 0) {
            // Failures, e.g. a binding that is not yet initialized, are ignored
            try {
                activity.vb.menuContainer.findViewById<View>(R.id.ibMenu)?.requestFocus()
            } catch (_: Exception) {
            }

        } else {
            activity.handleDeferredTask()
        }

    }

}
