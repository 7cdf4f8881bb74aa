/*
 * Wraps one of several deferred calls as a Runnable. The integer action picks which static helper
 * runs; target and argument are cast to the types that branch expects.
 */
package app.ui

import android.webkit.WebResourceRequest

import androidx.media3.common.SimpleBasePlayer

import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.crashlytics.internal.common.CrashlyticsCore
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.local.LocalStore
import com.vt.hibrowser.webengine.webview.WebViewEx

class ActionRunnable4(private val action: Int, private val target: Any, private val argument: Any) :
    Runnable {

    // Runs the deferred call selected by action on target with argument
    override fun run() {
        // Codes 0 to 3 select fixed helpers. Any other value, negatives included, falls to the
        // WebViewEx branch, which passes the request URL to onBlockedAd. A target or argument of
        // the wrong type throws ClassCastException only when run executes.
        when (action) {
            0 -> SimpleBasePlayer.p(target as SimpleBasePlayer, argument as NI)
            1 -> CrashlyticsCore.c(target as CrashlyticsCore, argument as Throwable)
            2 -> FirebaseFirestore.a(target as FirebaseFirestore, argument as TaskCompletionSource<*>)
            3 -> LocalStore.c(target as LocalStore, argument as List<*>)
            else -> (target as WebViewEx).callback.onBlockedAd((argument as WebResourceRequest).url)
        }
    }
}
