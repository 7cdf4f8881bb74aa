/*
 * Composable function object whose invoke may only run inside a composition. Its values are fixed
 * at construction, so new text or callbacks need a new instance.
 */
package app.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.focus.FocusRequester

/**
 * Calls [moreChannelsCard] again with the captured arguments.
 */
class FocusableTextContent(
    private val maxLines: Int,
    private val text: String,
    private val onChange: () -> Unit,
    private val focusRequester: FocusRequester,
    private val onFocus: () -> Unit
) : @Composable () -> Unit {
    @Composable
    override operator fun invoke() {
        // The arguments are positional and two of them share the () -> Unit type, so their order
        // must match moreChannelsCard's parameters.
        moreChannelsCard(maxLines, text, onChange, focusRequester, onFocus)
    }
}
