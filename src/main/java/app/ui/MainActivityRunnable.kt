/*
 * Runs activity work chosen by mode: 0 refreshes the UI state, and any other value dismisses the
 * popup and shows a notification with the blocked-popup icon and message on the root layout.
 */
package app.ui

import com.vt.hibrowser.activity.main.MainActivity
import com.vt.hibrowser.widgets.NotificationView

class MainActivityRunnable(
    val mode: Int,
    val activity: MainActivity
) : Runnable {
    override fun run() {
        when (mode) {
            0 -> {
                activity.updateUiState()
            }
            else -> {
                activity.dismissPopup()
                val binding = activity.vb
                val root = binding.rlRoot
                NotificationView.Launcher.show(
                    root,
                    DrawableRes.ic_block_popups,
                    activity.getString(StringResources.popup_dialog_blocked)
                )
            }
        }
    }
}
