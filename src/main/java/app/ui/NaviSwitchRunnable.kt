/*
 * Runnable that uses an action code either to pass a runnable to BackgroundQueue.a or to forward a
 * JSON payload as a nav-bar focus request.
 */
package app.ui

import com.google.firebase.firestore.util.BackgroundQueue
import com.vt.hibrowser.webengine.webview.NaviSwitchInterface

class NaviSwitchRunnable(
    private val action: Int,
    private val value: Any,
    private val value2: Any
) : Runnable {
    override fun run() {
        when (action) {
            0 -> BackgroundQueue.a(value as BackgroundQueue, value2 as Runnable)
            else -> {
            val navi = value as NaviSwitchInterface
            val payloadJson = value2 as String
            // If the callback reference no longer resolves, nothing happens, and exceptions from
            // the request are swallowed.
            val source = navi.callbackRef.get() ?: return
            try {
            source.requestNavBarFocus(payloadJson)
            } catch (ignored: Exception) {
            }
            }
        }
    }
}
