package app.ui

import androidx.compose.runtime.MutableState

/**
 * Resets the selected channel index to 0 when invoked with `true`.
 *
 * @param selectedChannelIndex The state holding the selected channel index.
 */
class ScrollResetHandler(
    private val selectedChannelIndex: MutableState<Int?>
) : (Boolean) -> Unit {
    override fun invoke(isChannelListVisible: Boolean) {
        // false leaves the index as is; true always resets it to the first channel.
        if (isChannelListVisible) {
            selectedChannelIndex.value = 0
        }
    }
}
