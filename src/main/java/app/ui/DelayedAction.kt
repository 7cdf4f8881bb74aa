/*
 * Runnable that runs one of three deferred jobs, chosen by an integer code, after casting its
 * target to the matching type. Code 0 returns focus in the main activity, 1 hides the video
 * controller, and any other code handles a back press in page navigation mode. A target of the
 * wrong type throws ClassCastException.
 */
package app.ui

import com.vt.hibrowser.activity.main.MainActivity
import com.vt.hibrowser.activity.video.VideoPlayerActivity
import com.vt.hibrowser.webengine.webview.NaviSwitchInterface

class DelayedAction(private val target: Any, private val action: Int) : Runnable {
    override fun run() {
        when (action) {
            0 -> {
                val activity = target as MainActivity
                // Focus moves only when the focus blocker is not blocking.
                if (!activity.focusBlocker.isBlocking()) {
                    val view = activity.tabsModel.currentTab.value?.webEngine?.view
                    // The current tab's web view takes focus first; the content view is used when
                    // there is no tab or view.
                    if (view != null) {
                        view.requestFocus()
                        return
                    }
                    activity.vb.contentView.requestFocus()
                }
            }
            1 -> {
                val activity = target as VideoPlayerActivity
                val player = activity.player
                // The controller is hidden only while playback runs, so a paused player keeps its
                // controls on screen.
                if (player != null && player.isPlaying) {
                    activity.playerView?.hideController()
                }
            }
            else -> {
                val nsi = target as NaviSwitchInterface
                // If the callback has already been released, the press is ignored.
                val callback = nsi.callbackRef.get() ?: return
                try {
                    val currentTime = System.currentTimeMillis()
                    // Two presses closer than requestTimeoutMs leave the mode. For example, with a
                    // 2000 ms timeout, presses 1500 ms apart switch back, while presses 2500 ms
                    // apart only show the toast again.
                    if (currentTime - nsi.lastBackPressTime < nsi.requestTimeoutMs) {
                        callback.switchToDefaultCursorMode()
                        nsi.lastBackPressTime = 0
                    } else {
                        callback.showToast("Press BACK again to exit Page Navigation Mode")
                        nsi.lastBackPressTime = currentTime
                    }
                } catch (e: Exception) {
                    // Any failure clears the timestamp, so the next press starts a fresh pair.
                    nsi.lastBackPressTime = 0
                }
            }
        }
    }
}
