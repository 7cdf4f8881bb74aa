/*
 * Shows or hides the action bar's watch-mode button and rewires horizontal focus navigation around
 * it. When the button is being hidden while it holds focus, focus goes to the first enabled,
 * visible, focusable button among toggle-mode, menu and favorites. If that request fails or no
 * such button exists, the parent view and then the root view are asked to take focus instead. The
 * URL frame and ad-block button point at each other when the watch-mode button is hidden, and at
 * it when shown.
 */
package app.ui

import android.view.View
import com.vt.hibrowser.activity.main.view.ActionBar

class ActionBarVisibilityRunnable(private val actionBar: ActionBar, private val visible: Boolean) :
    Runnable {
    override fun run() {
        val visibility = if (visible) View.VISIBLE else View.GONE
        if (actionBar.binding.watchModeButton.visibility != visibility) {
            if (visibility == View.GONE) {
                // If the watch-mode button has focus, hide it and move focus to the first
                // usable sibling, falling back to the parent or the root view.
                val count = actionBar.rootView?.findFocus() ?: actionBar.findFocus()
                if (actionBar.binding.watchModeButton == count) {
                    val nextView =
                        actionBar.binding.toggleModeButton
                            .takeIf { it.isEnabled && it.visibility == View.VISIBLE && it.isFocusable }
                            ?: actionBar.binding.menuButton.takeIf {
                                it.isEnabled && it.visibility == View.VISIBLE && it.isFocusable
                            } ?: actionBar.binding.favoritesButton.takeIf {
                                it.isEnabled && it.visibility == View.VISIBLE && it.isFocusable
                            }
                    if (nextView != null) {
                        // The button is hidden before focus is requested in both branches, so the
                        // new focus target is chosen while it is already gone.
                        actionBar.binding.watchModeButton.visibility = visibility
                        if (!nextView.requestFocus()) {
                            (actionBar.parent as? View)?.requestFocus()
                                ?: actionBar.rootView?.requestFocus()
                        }
                    } else {
                        actionBar.binding.watchModeButton.visibility = visibility
                        (actionBar.parent as? View)?.requestFocus() ?: actionBar.rootView?.requestFocus()
                    }
                }
            }
            // Reached on every visibility change, including the hide branches above that already
            // set it, and for showing.
            actionBar.binding.watchModeButton.visibility = visibility
        }
        // Runs even when visibility is unchanged, so the focus links are reapplied on every call.
        if (visible) {
            actionBar.binding.urlFrame.nextFocusRightId = ViewIds.ibWatchMode
            actionBar.binding.adBlockButton.nextFocusLeftId = ViewIds.ibWatchMode
        } else {
            actionBar.binding.urlFrame.nextFocusRightId = ViewIds.ibAdBlock
            actionBar.binding.adBlockButton.nextFocusLeftId = ViewIds.flUrl
        }
    }
}
