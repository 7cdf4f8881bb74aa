/*
 * Builder shaped as a lambda that adds one lazy-list item per video. Every item's content type and
 * content share the same list, focus requester and callbacks.
 */
package app.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.focus.FocusRequester
import com.vt.hibrowser.model.VideoInfo

class VideoListBuilder(
    private val videos: List<VideoInfo>,
    private val focusRequester: FocusRequester,
    private val onVideoClick: (VideoInfo) -> Unit,
    private val onDismiss: () -> Unit,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // The content type and the item content both index into the same videos list, so the
        // indices from 0 until videos.size match up.
        scope.items(
            count = videos.size,
            contentType = ListItemGetter2(videos),
            itemContent = VideoItemContent2(videos, focusRequester, onVideoClick, onDismiss)
        )
    }
}
