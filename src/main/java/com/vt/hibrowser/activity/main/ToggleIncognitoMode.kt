package com.vt.hibrowser.activity.main

import androidx.lifecycle.lifecycleScope
import app.IncognitoModeJob
import app.ui.MainDispatchers
import app.ui.ReloadWebEngineJob
import kotlinx.coroutines.launch

// Runs the incognito switch on the main dispatcher, waits for it, then finishes the activity.
class ToggleIncognitoMode(private val activity: MainActivity) {
    suspend operator fun invoke() {
        // When incognito is off, IncognitoModeJob runs. When it is on, ReloadWebEngineJob runs
        // instead.
        if (!activity.settings.incognitoMode) {
            activity.lifecycleScope.launch(MainDispatchers.dispatcher) { IncognitoModeJob(activity).run() }.join()
        } else {
            activity.lifecycleScope.launch(MainDispatchers.dispatcher) { ReloadWebEngineJob(this).run() }.join()
        }
        // Each job is joined first, so finish runs only after the chosen job completes.
        activity.finish()
    }
}
