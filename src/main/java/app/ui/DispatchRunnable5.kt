/*
 * Runs one of four actions on its target, chosen by the kind number given at construction. Kinds 0
 * and 2 hand the target to a static call on its class. Kind 1 runs a ContextTaskRunnable on a new
 * executor of at most one thread. Any other kind adds an idle handler, unless the web view warmer
 * is already initialized.
 */
package app.ui

import android.content.Context
import android.os.Looper
import androidx.compose.ui.platform.AndroidComposeView
import com.google.firebase.firestore.core.FirestoreClient
import java.lang.ref.WeakReference
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class DispatchRunnable5(
    private val dispatchTarget: Any?,
    private val dispatchKind: Int,
) : Runnable {
    override fun run() {
        // The target is cast for each kind, so a target of the wrong type throws
        // ClassCastException.
        when (dispatchKind) {
            0 -> AndroidComposeView.b(dispatchTarget as AndroidComposeView)
            1 -> {
                val context = dispatchTarget as Context
                ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, LinkedBlockingQueue<Runnable>())
                    .execute(ContextTaskRunnable(context, 0))
            }
            2 -> FirestoreClient.y(dispatchTarget as FirestoreClient)
            else -> {
                val weakContext = dispatchTarget as WeakReference<Context>
                if (!WebViewWarmer.isInitialized) {
                    Looper.myQueue().addIdleHandler(WeakContextIdleHandler(weakContext))
                }
            }
        }
    }
}
