/*
 * Watches the focus area and the enabled flag together and, whenever the pair changes while
 * enabled, waits 50 ms and moves focus to the matching requester.
 */
package app.ui

import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.focus.FocusRequester
import com.vt.hibrowser.activity.iptv.FocusArea
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.distinctUntilChanged

suspend fun FocusRequestEffect(
    focusArea: State<FocusArea>,
    enabled: State<Boolean>,
    searchFocus: FocusRequester,
    favoritesFocus: FocusRequester,
    categoriesFocus: FocusRequester,
    channelsFocus: FocusRequester,
) {
    // Reading both states inside snapshotFlow re-runs the block on either change, and
    // distinctUntilChanged drops repeated pairs, so disabling and then re-enabling with the same
    // area still requests focus again.
    snapshotFlow { focusArea.value to enabled.value }.distinctUntilChanged().collect { (area, isEnabled) ->
        if (isEnabled) {
            try {
                delay(50)
                when (area) {
                    FocusArea.SEARCH -> searchFocus.requestFocus()
                    FocusArea.FAVORITES -> favoritesFocus.requestFocus()
                    FocusArea.CATEGORIES -> categoriesFocus.requestFocus()
                    FocusArea.CHANNELS -> channelsFocus.requestFocus()
                    else -> Unit
                }
            } catch (_: Exception) {
            }
        }
    }
}
