/*
 * Callback that moves focus to the channel list's focus requester.
 */
package app.ui

class FocusRequestAction2(private val focusState: ChannelListFocusState) : () -> Unit {

    override fun invoke() {
        focusState.focusRequester.requestFocus()
    }
}
