/*
 * A reusable no-argument callback that moves focus to the owner's channelListFocus.
 */
package app.ui

class RequestFocusAction(
	private val owner: ChannelListFocusState
) : () -> Unit {
	override fun invoke() {
		owner.channelListFocus.requestFocus()
	}
}
