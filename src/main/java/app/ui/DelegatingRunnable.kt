package app.ui

import android.widget.Toast
import androidx.media3.exoplayer.video.CompositingVideoSinkProvider
import com.vt.hibrowser.service.downloads.DownloadService

class DelegatingRunnable(
    private val delegate: Any,
    private val type: Int
) : Runnable {
    override fun run() {
        // type decides how delegate is cast. With 1 it must be a CompositingVideoSinkProvider; any
        // other value needs a DownloadService, and any other delegate type throws
        // ClassCastException.
        when (type) {
            1 -> CompositingVideoSinkProvider.a(delegate as CompositingVideoSinkProvider)
            else -> Toast.makeText(
                delegate as DownloadService,
                AppStrings.error,
                Toast.LENGTH_SHORT
            ).show()
        }
    }
}
