package app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.focus.FocusRequester
import com.vt.hibrowser.model.VideoInfo

/**
 * One row of the detected-video list. The first row takes [focusRequester], so the dialog can focus
 * it; choosing a row hands its video to [onVideoClick] and then closes the dialog.
 */
class VideoItemContent2(
    private val videos: List<VideoInfo>,
    private val focusRequester: FocusRequester,
    private val onVideoClick: (VideoInfo) -> Unit,
    private val onDismiss: () -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val video = videos[index]
        VideoItem(
            info = video,
            index = index,
            requester = if (index == 0) focusRequester else null,
            onClick = VideoSelectAction(onVideoClick, video, onDismiss)
        )
    }
}
