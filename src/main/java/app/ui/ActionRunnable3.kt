/*
 * Runs one of two actions depending on kind: 0 passes the target to FirestoreClient.x, while any
 * other value treats the target as a MainActivity and runs its deferred task unless it is
 * finishing or destroyed.
 */
package app.ui

import com.google.firebase.firestore.core.FirestoreClient
import com.vt.hibrowser.activity.main.MainActivity

class ActionRunnable3(val target: Any, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> FirestoreClient.x(target as FirestoreClient)
            else -> {
                val activity = target as MainActivity
                val flag = MainActivity.statusFlag
                if (activity.isFinishing || activity.isDestroyed) {
                    Unit
                } else {
                    activity.runDeferredTask()
                }
            }
        }
    }
}
