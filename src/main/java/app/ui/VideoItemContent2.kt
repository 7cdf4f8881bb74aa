package app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.focus.FocusRequester
import com.vt.hibrowser.model.VideoInfo

/**
 * One row of the detected-video list. The first row takes [focusRequester], so the dialog can focus
 * it; choosing a row hands its video to [onVideoClick] and then closes the dialog.
 */
fun VideoItemContent2(
    videos: List<VideoInfo>,
    focusRequester: FocusRequester,
    onVideoClick: (VideoInfo) -> Unit,
    onDismiss: () -> Unit,
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val video = videos[index]
    VideoItem(
        info = video,
        index = index,
        requester = if (index == 0) focusRequester else null,
        onClick = VideoSelectAction(onVideoClick, video, onDismiss)
    )
}
