package com.vt.hibrowser.activity.home

import android.content.SharedPreferences
import androidx.compose.runtime.MutableState
import app.ui.VersionPrefs

internal class ChangelogCheck(
    private val mode: Int,
    private val wasRestored: Boolean,
    private val dialogState: MutableState<DialogState>,
    private val changelogVisible: MutableState<Boolean>
) {
    /*
     * Shows the changelog once for version code 3354 when the last recorded version code is lower.
     * Also shows the 'like app' dialog when mode is 2 and the state was not restored.
     * The shown state of the changelog is kept in SharedPreferences.
     */
    suspend fun run() {
        kotlinx.coroutines.delay(50)
        // A missing last_version_code counts as 0. The shown flag limits this to once, even if the
        // stored version code never rises.
        if (3354 > requirePrefs().getInt("last_version_code", 0) && 
            !requirePrefs().getBoolean("changelog_shown_3354", false)) {
            changelogVisible.value = true
            requirePrefs().edit().putBoolean("changelog_shown_3354", true).apply()
        }
        // This check does not depend on the changelog check, so both may show on the same run.
        if (mode == 2 && !wasRestored) {
            dialogState.value = DialogState.LikeAppDialog()
        }
    }

    /**
     * Throws IllegalStateException while VersionPrefs.prefs is null, so run must only be called
     * after that is set.
     */
    private fun requirePrefs(): SharedPreferences =
        VersionPrefs.prefs
            ?: throw IllegalStateException("VersionManager must be initialized before use. Call initialize(context) first.")
}
