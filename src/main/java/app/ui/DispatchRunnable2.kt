/*
 * One Runnable that picks one of six actions by kind and casts target to the type that action
 * needs, so a target of the wrong type throws ClassCastException when run. Kind 0 throws; kinds 1
 * and 2 pass target to static Firebase Firestore calls; kind 3 focuses the menu button; kind 4
 * goes back in a web view; any other kind hides a notification view.
 */
package app.ui

import android.view.View
import com.google.firebase.firestore.core.TransactionRunner
import com.google.firebase.firestore.util.AsyncQueue
import com.vt.hibrowser.R
import com.vt.hibrowser.activity.main.MainActivity
import com.vt.hibrowser.webengine.webview.AndroidJSInterface
import com.vt.hibrowser.widgets.NotificationView
import java.util.Objects

class DispatchRunnable2(private val target: Any?, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                // This case always fails with a NullPointerException.
                Objects.requireNonNull(this.target)
                throw NullPointerException()
            }
            1 -> TransactionRunner.b(this.target as TransactionRunner)
            2 -> AsyncQueue.f(this.target as Throwable)
            3 -> {
                val activity = this.target as MainActivity
                // Finding the menu button or requesting focus on it may throw, and any such
                // exception is ignored.
                try {
                    val menuButton = activity.vb.topBar.findViewById<View>(R.id.ibMenu)
                    menuButton?.requestFocus()
                } catch (_: Exception) {
                }
            }
            4 -> (this.target as AndroidJSInterface).webView.goBack()
            else -> (this.target as NotificationView).hide()
        }
    }
}
