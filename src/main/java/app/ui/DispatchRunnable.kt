/*
 * Runnable that picks one action from the kind given at construction and casts the stored target
 * to that action's type.
 */
package app.ui

import androidx.core.widget.ContentLoadingProgressBar
import androidx.media3.ui.LegacyPlayerControlView
import com.google.firebase.firestore.core.FirestoreClient

class DispatchRunnable(
    private val target: Any,
    private val kind: Int
) : Runnable {

    override fun run() {
        // Kinds outside 0 to 3 fall to FirestoreClient, and a target of the wrong type throws
        // ClassCastException.
        when (kind) {
            0 -> {
                val view = target as ContentLoadingProgressBar
                System.currentTimeMillis()
                view.visibility = 0
            }
            1 -> LegacyPlayerControlView.a(target as LegacyPlayerControlView)
            2 -> {
                TextUtils2.check(target)
                // This action has no receiver and always fails
                throw NullPointerException("this\$0")
            }
            // Kind 3 runs a new task for the holder on that holder's own executor.
            3 -> {
                val holder = target as ClientHolder
                val task = ClientHolderTask(holder)
                holder.executor.execute(task)
            }
            else -> FirestoreClient.p(target as FirestoreClient)
        }
    }
}
