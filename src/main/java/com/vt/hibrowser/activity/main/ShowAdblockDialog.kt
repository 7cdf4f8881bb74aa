/*
 * Works out whether ad filtering applies to the url, then clears the show-adblock-dialog flag
 * before showing the dialog over the root view. The dialog receives code as its id and dialogId as
 * its title.
 */
package com.vt.hibrowser.activity.main

import app.ui.ActivityAliveCheck
import app.ui.AdBlockDialogContent
import app.ui.SettingsPreferences

// Fetches the host's adblock config (a per-host ad-filter setting wins over the global
// preference), then opens the adblock dialog.
class ShowAdblockDialog(
    private val activity: MainActivity,
    private val url: String,
    private val code: Int,
    private val dialogId: String
) {
    suspend operator fun invoke() {
        val fetched = activity.adblockModel.fetchHostConfig(url)
        // For example, a stored adFilter of false turns filtering off even when the global
        // preference is on. A missing config or a null adFilter falls back to that preference.
        val enabledDwh = when (fetched?.adFilter) {
            null -> SettingsPreferences.isAdFilteringEnabled()
            false -> false
            true -> true
        }
        activity.setFlag("show-adblock-dialog", false)
        val anchor = activity.vb.root
        activity.dialogHost.showIn(
            "adblock", anchor,
            ActivityAliveCheck(activity),
        ) {
            AdBlockDialogContent(
                dialogId = code,
                activity = activity,
                url = url,
                title = dialogId,
                allowed = enabledDwh,
            )()
        }
    }
}
