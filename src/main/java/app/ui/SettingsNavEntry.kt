/*
 * Composable navigation destination that renders VideoTrackPendingCommands with the localized
 * settings string and the focus requester mapped to "settings", which is null when that key is
 * absent.
 */
package app.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavBackStackEntry

internal class SettingsNavEntry(private val navigationEntries: Map<String, FocusRequester>) {
    @Composable
    operator fun invoke(entry: NavBackStackEntry) {
        VideoTrackPendingCommands(
            stringResource(StringIds.settings),
            navigationEntries["settings"]
        )
    }
}
