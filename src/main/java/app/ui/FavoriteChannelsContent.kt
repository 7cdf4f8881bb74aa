/*
 * Lazy-list item content that shows a "more channels" card for one channel group. Opening the
 * group is delegated to an OpenChannelGroupAction built from the group and the context.
 */
package app.ui

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.focus.FocusRequester

// changedFlags carries the caller's recomposition flags; the Compose compiler handles them.
class FavoriteChannelsContent(
    private val group: ChannelGroup,
    private val title: String,
    private val onClick: () -> Unit,
    private val focusRequester: FocusRequester,
    changedFlags: Int,
    private val context: Context,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // The count is capped at six: a group with 10 channels passes 6, and a group with 4 passes
        // 4.
        moreChannelsCard(
            group.channels.take(6).size,
            title,
            onClick,
            focusRequester,
            OpenChannelGroupAction(group, context)
        )
    }
}
