/*
 * Runnable that uses code to choose an action on target: 0 and 1 hand it to static helpers on
 * RippleHostView and DefaultTimeBar, and any other value treats it as a WebViewWebEngine.
 */
package app.ui

import androidx.compose.material.ripple.RippleHostView
import androidx.media3.ui.DefaultTimeBar
import com.vt.hibrowser.activity.main.view.CursorLayout
import com.vt.hibrowser.webengine.webview.WebViewWebEngine

class ActionRunnable2(
    val target: Any,
    val code: Int,
) : Runnable {
    override fun run() {
        val localWebViewWebEngine: WebViewWebEngine
        when (this.code) {
            0 -> RippleHostView.a(this.target as RippleHostView)
            1 -> DefaultTimeBar.b(this.target as DefaultTimeBar)
            else -> {
                localWebViewWebEngine = this.target as WebViewWebEngine
                // Clears the pending reset first; the cursor layout is then switched to default
                // cursor mode only when it exists and is in page navigation mode.
                localWebViewWebEngine.pendingNavigationReset = null
                val cursorLayout: CursorLayout? = localWebViewWebEngine.cursorLayout
                if (cursorLayout != null && cursorLayout.getCurrentNavigationMode() == CursorLayout.NavigationMode.PAGE_NAV_MODE) {
                    cursorLayout.setNavigationMode(CursorLayout.NavigationMode.DEFAULT_CURSOR_MODE)
                }
            }
        }
    }
}
