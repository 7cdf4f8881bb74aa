/*
 * Renders InputFields from the channel list focus state, an optional keyboard controller and two
 * bring-into-view requesters, one for the top and one for the bottom.
 */
package app.ui

import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.SoftwareKeyboardController

class FormPanelContent(
    private val state: ChannelListFocusState,
    private val keyboard: SoftwareKeyboardController?,
    private val bringRequesterTop: BringIntoViewRequester,
    private val bringRequesterBottom: BringIntoViewRequester
) {
    @Composable
    operator fun invoke() = InputFields(state, keyboard, bringRequesterTop, bringRequesterBottom)
}
