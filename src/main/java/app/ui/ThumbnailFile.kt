/*
 * Loads a tab's cached thumbnail bitmap from disk on the IO dispatcher.
 */
package app.ui

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.vt.hibrowser.TVBro
import com.vt.hibrowser.model.WebTabState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/** The tab's stored thumbnail (the file [WebTabState.updateThumbnail] wrote), or null. */
suspend fun WebTabState.loadThumbnail(): Bitmap? {
    // No hash means no stored file.
    val name = thumbnailHash ?: return null
    return withContext(Dispatchers.IO) {
        val file = File(File(TVBro.instance.cacheDir, WebTabState.THUMBNAILS_DIR), name)
        // A missing file gives null, as does one that decodeFile cannot read.
        if (file.exists()) BitmapFactory.decodeFile(file.path) else null
    }
}
