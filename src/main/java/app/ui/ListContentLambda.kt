/*
 * Wraps a composable call as a (Composer, Int) lambda, capturing its arguments so the same list
 * content can be invoked again.
 */
package app.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

internal class ListContentLambda(
    private val style: IptvScreenState,
    private val items: List<ChannelGroup>,
    private val listState: LazyListState,
    private val changed: Int
) : (Composer, Int) -> Unit {
    // Re-runs the list content with the forced-recompose bit set
    override fun invoke(composer: Composer, changedFlags: Int) {
        // The changedFlags argument is ignored; the captured changed value is used instead.
        length2(style, items, listState, composer, updateChangedFlags(changed or 1))
    }

}
