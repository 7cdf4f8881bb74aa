package app.ui

/**
 * Function object that focuses the channel list's FocusRequester when it is invoked.
 */
class FocusChannelListLambda(
    private val state: ChannelListFocusState
) : () -> Unit {
    override fun invoke() {
        state.channelListFocus.requestFocus()
    }
}
