/*
 * Passes the video to the selection callback, then dismisses, in that order.
 */
package app.ui

import com.vt.hibrowser.model.VideoInfo

class VideoSelectAction(
    private val onVideoSelected: (VideoInfo) -> Unit,
    private val videoInfo: VideoInfo,
    private val onDismiss: () -> Unit
) : () -> Unit {
    override fun invoke() {
        onVideoSelected(videoInfo)
        onDismiss()
    }
}
