/*
 * Sets the main activity's menu overlay as the content of a ComposeView and gives the view focus;
 * any exception removes the view from its parent and dismisses the ad-block confirm dialog.
 */
package app.ui

import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import com.vt.hibrowser.activity.main.MainActivity

class ContentSetupRunnable(
    private val composeView: ComposeView,
    private val activity: MainActivity,
    private val showNavBar: Boolean,
    private val showStatus: Boolean,
    private val currentUrl: String,
    private val title: String?,
    private val fromNewTab: Boolean,
    private val fromIntent: Boolean
) : Runnable {
    override fun run() {
        try {
            // Skips setup when the view has no parent or the activity is finishing or destroyed,
            // so content is never set on a view outside the hierarchy.
            if (composeView.parent == null || activity.isFinishing || activity.isDestroyed) return
            composeView.setContent {
                MainActivity.MenuOverlayContent(showNavBar, showStatus, currentUrl, title,
                    fromNewTab, fromIntent, activity)()
            }
            composeView.requestFocus()
        } catch (e: Exception) {
            (composeView.parent as? ViewGroup)?.removeView(composeView)
            activity.adBlockHelper.dismissAdBlockConfirmDialog()
        }
    }
}
