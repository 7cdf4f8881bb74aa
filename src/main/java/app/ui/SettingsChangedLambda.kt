package app.ui

import com.vt.hibrowser.activity.main.MainActivity

// When the setting is on, posts a delayed task to the activity's handler.
internal class SettingsChangedLambda(
    private val activity: MainActivity
) : () -> Unit {
    override fun invoke() {
        if (activity.settingsModel.restartRequired.value) {
            // The task runs on the handler's thread at least 100 ms later, not inline.
            activity.handler.postDelayed(MainActivityRunnable2(1, activity), 100L)
        }
    }
}
