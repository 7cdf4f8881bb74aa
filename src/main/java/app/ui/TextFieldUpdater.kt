/*
 * Text-change callback that stores each new string in state's searchQuery.
 */
package app.ui

internal class TextFieldUpdater(private val state: ChannelListFocusState) : (String) -> Unit {
    override fun invoke(p1: String) {
        state.searchQuery.value = p1
    }
}
