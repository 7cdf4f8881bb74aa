package app.ui

import android.webkit.ValueCallback
import com.vt.hibrowser.model.VideoInfo

class VideoCopyCallback(val updatedVideos: MutableList<VideoInfo>, val callback: (List<VideoInfo>) -> Unit) : ValueCallback<String> {
    override fun onReceiveValue(url: String?) {
        val videos = updatedVideos
        val callback = this.callback
        // The script result arrives JSON-encoded; "null" and "undefined" mean there is no value
        val cleanUrl = url?.takeIf { it != "null" && it != "\"undefined\"" }?.removeSurrounding("\"")

        // Every entry gets the same url, replaced in place in the shared list.
        videos.forEachIndexed { index, video ->
            videos[index] = video.copy(url = cleanUrl ?: video.url)
        }

        // toList hands over a copy, so later edits to updatedVideos do not reach the receiver.
        callback(videos.toList())
    }
}
