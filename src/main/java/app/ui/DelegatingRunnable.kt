package app.ui

import android.widget.Toast
import androidx.media3.exoplayer.video.PlaybackVideoGraphWrapper
import com.vt.hibrowser.service.downloads.DownloadService

class DelegatingRunnable(
    private val delegate: Any,
    private val type: Int
) : Runnable {
    override fun run() {
        // type decides how delegate is cast. With 1 it must be a PlaybackVideoGraphWrapper (media3
        // 1.5.1's name for CompositingVideoSinkProvider), whose flush-done step runs; any other
        // value needs a DownloadService, and any other delegate type throws ClassCastException.
        when (type) {
            1 -> PlaybackVideoGraphWrapper::class.java.getDeclaredMethod("lambda\$flush\$1")
                .apply { isAccessible = true }.invoke(delegate as PlaybackVideoGraphWrapper)
            else -> Toast.makeText(
                delegate as DownloadService,
                AppStrings.error,
                Toast.LENGTH_SHORT
            ).show()
        }
    }
}
