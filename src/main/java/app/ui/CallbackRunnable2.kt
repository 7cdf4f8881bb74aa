/*
 * Runnable that picks one of three actions by kind: kinds 0 and 1 pass the target and argument to
 * static helpers on FirestoreClient and GrpcCallProvider, and any other kind asks the WebViewEx
 * target to capture itself into the bitmap callback.
 */
package app.ui

import com.google.firebase.firestore.auth.User
import com.google.firebase.firestore.core.FirestoreClient
import com.google.firebase.firestore.remote.GrpcCallProvider
import android.graphics.Bitmap
import com.vt.hibrowser.webengine.webview.captureView
import com.vt.hibrowser.webengine.webview.WebViewEx

class CallbackRunnable2(private val kind: Int, private val target: Any, private val argument: Any) : Runnable {
    override fun run() {
        when (kind) {
            0 -> FirestoreClient.u(target as FirestoreClient, argument as User)
            1 -> GrpcCallProvider.c(target as GrpcCallProvider, argument as GrpcStreamListener)
            else -> (target as WebViewEx).captureView(argument as (Bitmap?) -> Unit)
        }
    }
}
