/*
 * Runs a deferred action chosen by kind: kind 1 hides a legacy player control view, kind 3 exits
 * finger mode through the main activity's binding, and any kind not listed requests focus on a web
 * view.
 */
package app.ui

import androidx.compose.ui.platform.AndroidComposeViewAccessibilityDelegateCompat
import androidx.media3.ui.LegacyPlayerControlView
import com.vt.hibrowser.activity.main.MainActivity
import com.vt.hibrowser.webengine.webview.WebViewEx

/* Runs one of several deferred actions on the target, chosen by kind. */
class DispatchRunnable6(private val target: Any, private val kind: Int) : Runnable {
    override fun run() {
        // Each branch casts the target to the type that kind expects, so a mismatched target and
        // kind fails with a ClassCastException.
        when (kind) {
            0 -> AndroidComposeViewAccessibilityDelegateCompat.c(target as AndroidComposeViewAccessibilityDelegateCompat)
            1 -> (target as LegacyPlayerControlView).hide()
            2 -> {
                ClickHandler.handle(target)
                throw NullPointerException()
            }
            3 -> (target as MainActivity).binding.fingerModeLayout.exitFingerMode()
            else -> {
                val wv = target as WebViewEx
                wv.requestFocus()
            }
        }
    }
}
