/*
 * When invoked, requests focus on the owner's channel list focus requester.
 */
package app.ui

class RequestFocusLambda(private val owner: ChannelListFocusState) : () -> Unit {
    override fun invoke() {
        owner.channelListFocus.requestFocus()
    }
}
