/*
 * Passes the stored code and flag to the host's callback, if its reference currently yields one.
 */
package app.ui

import com.vt.hibrowser.webengine.webview.NaviSwitchInterface

class BackHandledCallbackRunnable(
    private val callbackHost: NaviSwitchInterface,
    private val handledCode: Int,
    private val handledFlag: Boolean,
) : Runnable {

    override fun run() {
        callbackHost.callbackRef.get()?.let { callback ->
            try {
                // Any exception thrown by the callback is caught and dropped.
                callback.onBackHandledByJs(handledCode, handledFlag)
            } catch (e: Exception) {
            }
        }
    }
}
