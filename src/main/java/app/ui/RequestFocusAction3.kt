package app.ui

import androidx.compose.ui.focus.FocusRequester

class RequestFocusAction3(
    private val focusRequester: FocusRequester,
    private val block: (ChannelFormState) -> Unit
) : () -> Unit {
    override fun invoke() {
        // The block receives a fresh ChannelFormState() before focus is requested.
        block(ChannelFormState())
        focusRequester.requestFocus()
    }
}
