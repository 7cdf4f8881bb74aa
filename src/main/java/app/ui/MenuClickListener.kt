package app.ui

import android.view.KeyEvent
import android.view.View
import com.vt.hibrowser.activity.main.MainActivity
import com.vt.hibrowser.activity.main.dialogs.settings.MainSettingsView

/**
 * Click listener shared by two owners:
 * kind 0 opens the history from [MainActivity],
 * any other kind starts the task of a [MainSettingsView] and disables the clicked view.
 */
class MenuClickListener(
    private val owner: KeyEvent.Callback,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when {
            this.kind == 0 -> {
                // Kind 0 must be paired with a MainActivity owner, or this cast throws.
                val activity = owner as MainActivity
                activity.logEvent("overflow_history")
                activity.showingHistory = true
                activity.logEvent("show_history")
                activity.openHistory()
                activity.hideMenus()
                activity.refreshViews()
            }
            else -> {
                // Any other kind requires a MainSettingsView owner, or this cast throws.
                val settingsView = owner as MainSettingsView
                // A click during a running task does nothing, so no second task starts.
                if (!settingsView.viewModel.inProgress.value) {
                    settingsView.viewModel.startTask(true)
                    // Disabling the clicked view stops further clicks on it.
                    view.isEnabled = false
                }
            }
        }
    }
}
