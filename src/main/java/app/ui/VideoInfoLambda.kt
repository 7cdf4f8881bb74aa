/*
 * Composable wrapper holding one video's info, index, focus requester and click callback, passed
 * unchanged to VideoItem.
 */
package app.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.focus.FocusRequester
import com.vt.hibrowser.model.VideoInfo

class VideoInfoLambda(private val videoInfo: VideoInfo, private val index: Int, private val focusRequester: FocusRequester, private val onClick: () -> Unit) {
    @Composable
    operator fun invoke() {
        VideoItem(videoInfo, index, focusRequester, onClick)
    }
}
