/*
 * When show is true, focuses the channel list, sets IPTV_URL as the search focus target and hides
 * the soft keyboard, in that order.
 */
package app.ui

import androidx.compose.ui.platform.SoftwareKeyboardController

class FocusAndHideKeyboard(
        private val show: Boolean,
        private val focusState: ChannelListFocusState,
        private val softwareKeyboardController: SoftwareKeyboardController?
) {
    suspend operator fun invoke() {
        if(!show) return
        // An exception from any step skips the later ones and is swallowed.
        try {
            focusState.channelListFocus.requestFocus()
            SearchStateStore.setFocusTarget(SearchMode.IPTV_URL)
            softwareKeyboardController?.hide()
        } catch (_: Exception) {}
    }
}
