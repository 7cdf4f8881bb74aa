/*
 * Function object that copies each focus change into the shared ChannelListFocusState.
 */
package app.ui

class CheckedStateSetter2(private val state: ChannelListFocusState) : (Boolean) -> Unit {
    override fun invoke(isFocused: Boolean) {
        state.isFocused.value = isFocused
    }
}
