/*
 * A Runnable that applies one of two deferred UI updates, chosen by the kind set in the public
 * constructors. For a MainActivity it reports a blocked popup and shows a notification. For an
 * ActionBar it shows or hides the ad-block frame.
 */
package app.ui

import com.vt.hibrowser.R
import android.view.KeyEvent
import android.view.View
import com.vt.hibrowser.activity.main.MainActivity
import com.vt.hibrowser.activity.main.view.ActionBar
import com.vt.hibrowser.widgets.NotificationView

/**
 * Run deferred UI task.
 */
class DeferredUiAction private constructor(val kind: Int, val target: KeyEvent.Callback, val flag : Boolean) : Runnable {
    /**
     * Kind 0. When blocked is true, the new-tab message is shown instead of the popup message.
     */
    constructor(target: MainActivity, blocked: Boolean) : this(0, target, blocked)
    constructor(target: ActionBar, shown: Boolean) : this(1, target, shown)

    override fun run() {
        when (kind) {
            0 -> (target as MainActivity).run {
                onPopupBlocked()
                val msg = if (flag) R.string.new_tab_blocked else R.string.popup_dialog_blocked
                NotificationView.Launcher.show(
                    vb.rlRoot,
                    R.drawable.ic_block_popups,
                    getString(msg),
                )
            }

            else -> (target as ActionBar).run {
                // Hiding the frame also hides the ad count text. Showing the frame leaves the
                // count text as it is.
                val visibility = if (flag) View.VISIBLE else View.GONE
                // Visibility is written only when it actually changes.
                if (vb.adBlockFrame.visibility != visibility) {
                    vb.adBlockFrame.visibility = visibility
                }
                if (!flag && vb.adCountText.visibility != View.GONE) {
                    vb.adCountText.visibility = View.GONE
                }
            }
        }
    }
}
