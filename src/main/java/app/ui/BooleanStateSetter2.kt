/*
 * Callback that writes each Boolean it receives into the holder's visibleState.
 */
package app.ui

private class BooleanStateSetter2(private val holder: ChannelListFocusState) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        holder.visibleState.value = value
    }
}
