/*
 * Callable wrapper that writes a Boolean into the holder's checked state.
 */
package app.ui

class CheckedStateSetter(private val holder: ChannelListFocusState) {
    operator fun invoke(value: Boolean) { holder.checked.value = value }
}
