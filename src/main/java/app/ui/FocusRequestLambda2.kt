/*
 * A no-argument callback that moves focus to the holder's channel list each time it is invoked.
 */
package app.ui

class FocusRequestLambda2(private val holder: ChannelListFocusState) : Function0<Unit> {
    override fun invoke() {
        holder.channelListFocus.requestFocus()
    }
}
