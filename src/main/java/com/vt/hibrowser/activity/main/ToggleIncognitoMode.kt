package com.vt.hibrowser.activity.main

import app.ui.CoroutineBuilders
import app.IncognitoModeJob
import app.LifecycleScopes
import app.ui.MainDispatchers
import app.ui.ReloadWebEngineJob

// Runs the incognito switch on the main dispatcher, waits for it, then finishes the activity.
class ToggleIncognitoMode(private val activity: MainActivity) {
    suspend operator fun invoke() {
        // When incognito is off, IncognitoModeJob runs. When it is on, ReloadWebEngineJob runs
        // instead.
        if (!activity.settings.getIncognitoMode()) {
            CoroutineBuilders.launch(
                LifecycleScopes.of(activity), MainDispatchers.dispatcher, null, IncognitoModeJob(activity, null), 2
            ).join()
        } else {
            CoroutineBuilders.launch(
                LifecycleScopes.of(activity), MainDispatchers.dispatcher, null, ReloadWebEngineJob(2, null), 2
            ).join()
        }
        // Each job is joined first, so finish runs only after the chosen job completes.
        activity.finish()
    }
}
