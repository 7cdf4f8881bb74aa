/*
 * Composable function object that holds ten values and passes them to DialogContent on each
 * invoke. The keyboard controller may be null, and it, the text input service and both
 * bring-into-view requesters are the instances current at construction. Invoke is @Composable, so
 * it only runs inside a composition.
 */
package app.ui

import android.content.Context
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.input.TextInputService

/**
 * Calls [DialogContent] again with the captured arguments.
 */
class SearchFieldContent(
    private val focusState: ChannelListFocusState,
    private val repository: ChannelRepository,
    private val context: Context,
    private val keyboardController: SoftwareKeyboardController?,
    private val textInputService: TextInputService,
    private val bringIntoViewRequester: BringIntoViewRequester,
    private val bringIntoViewRequester2: BringIntoViewRequester,
    private val onSubmit: () -> Unit,
    private val onFocusLost: () -> Unit,
    private val onClear: () -> Unit
) : @Composable () -> Unit {
    @Composable
    override operator fun invoke() {
        // Arguments are positional, and the two BringIntoViewRequester values and the three () ->
        // Unit callbacks share types, so swapping any pair still compiles but wires them to the
        // wrong parameters of DialogContent.
        DialogContent(
            focusState,
            repository,
            context,
            keyboardController,
            textInputService,
            bringIntoViewRequester,
            bringIntoViewRequester2,
            onSubmit,
            onFocusLost,
            onClear
        )
    }
}
