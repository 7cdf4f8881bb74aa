/*
 * Shows the ad-block dialog for one url, wiring its three callbacks to the activity's ad-block
 * helper: the first calls setAdBlockSite, the second reports blocked ads, and all three dismiss
 * the confirm dialog.
 */
package app.ui

import androidx.compose.runtime.Composable
import com.vt.hibrowser.activity.main.MainActivity

class AdBlockDialogContent(
    private val dialogId: Int,
    private val activity: MainActivity,
    private val url: String,
    private val title: String,
    private val allowed: Boolean
) {
    @Composable
    operator fun invoke() = AdBlockDialog(
        true, url, dialogId, allowed,
            {
                // With a null adBlockHelper both calls here are skipped.
                activity.adBlockHelper?.setAdBlockSite(url)
                activity.adBlockHelper?.dismissAdBlockConfirmDialog()
            },
            { activity.adBlockHelper?.reportBlockedAds(url); activity.adBlockHelper?.dismissAdBlockConfirmDialog() },
        { activity.adBlockHelper?.dismissAdBlockConfirmDialog() }
    )
}
