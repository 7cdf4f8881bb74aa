/*
 * Writes each Boolean it receives into the focus state's mutableState.
 */
package app.ui

class BooleanStateSetter3(private val state: ChannelListFocusState) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        state.mutableState.value = value
    }
}
