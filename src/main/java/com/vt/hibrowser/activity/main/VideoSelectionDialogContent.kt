/*
 * Composable that shows the video selection dialog for the current tab and starts the video player
 * for the picked video. Nothing is drawn when there is no current tab, and dismissing the dialog
 * refreshes the activity's tabs.
 */
package com.vt.hibrowser.activity.main

import android.widget.Toast
import androidx.compose.runtime.Composable
import app.ui.ComposeVideoSelectionDialog
import com.vt.hibrowser.activity.video.VideoPlayerActivity
import com.vt.hibrowser.model.VideoInfo
import com.vt.hibrowser.webengine.webview.WebViewWebEngine

class VideoSelectionDialogContent(
    private val engine: WebViewWebEngine,
    private val activity: MainActivity
) {

    @Composable
    operator fun invoke() {
        val model = activity.tabsModel.currentTab.value ?: return

        ComposeVideoSelectionDialog(
            webViewWebEngine = engine,
            tab = model,
            onDismiss = {
                activity.refreshTabs()
            },
            onVideoSelected = { video ->
                try {
                    // A video without a MIME type gets one guessed from its URL.
                    val mimeType = video.mimeType ?: VideoInfo.guessMimeType(video.url)
                    // The shared flag is set before launching, so it stays set even if the launch
                    // throws.
                    MainActivity.videoLaunched = true
                    VideoPlayerActivity.Launcher.launch(
                        activity,
                        video.url,
                        video.title ?: "Video",
                        mimeType,
                        video.referer
                    )
                } catch (e: Exception) {
                    Toast.makeText(activity, "Error playing video: ${e.message}", Toast.LENGTH_SHORT).show()
                }
            }
        )
    }
}
