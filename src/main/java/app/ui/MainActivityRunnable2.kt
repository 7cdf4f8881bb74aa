package app.ui

import android.view.View
import com.vt.hibrowser.activity.main.MainActivity

// Mode 0 runs the activity's pending update; any other mode focuses the menu button
class MainActivityRunnable2(private val mode: Int, private val activity: MainActivity) : Runnable {
    override fun run() {
        when (mode) {
            0 -> activity.runPendingUpdate()
            else -> {
                // A missing button gives null and no focus change; any exception here is
                // swallowed.
                try {
                    activity.vb.toolbar.findViewById<View?>(ViewIds.ibMenu)?.requestFocus()
                } catch (e: Exception) {
                }
            }
        }
    }
}
