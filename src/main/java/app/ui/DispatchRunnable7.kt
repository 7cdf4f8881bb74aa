/*
 * A Runnable whose mode chooses what happens to the receiver. Mode 0 passes it to
 * AndroidContentCaptureManager.a, and mode 1 casts it to CallbackOwner.
 */
package app.ui

import androidx.compose.ui.contentcapture.AndroidContentCaptureManager

class DispatchRunnable7(
    private val receiver: Any,
    private val mode: Int
) : Runnable {

    override fun run() {
        when (mode) {
            0 -> {
                AndroidContentCaptureManager.a(receiver as AndroidContentCaptureManager)
            }
            1 -> {
                receiver as CallbackOwner
                throw NullPointerException()
            }
            else -> {
                // Any other mode lands here: a null callback skips the switch, and any exception
                // from the switch is dropped.
                val navi = receiver as com.vt.hibrowser.webengine.webview.NaviSwitchInterface
                val callback = navi.callbackRef.get()
                if (callback != null) {
                    try {
                        callback.switchToPageNavMode()
                    } catch (e: Exception) {
                        // 忽略异常
                    }
                }
            }
        }
    }
}
