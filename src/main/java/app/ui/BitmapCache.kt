package app.ui

import androidx.compose.ui.graphics.ImageBitmap
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import java.util.concurrent.ConcurrentHashMap

/**
 * Favicon bitmaps already loaded, by page URL, kept for the life of the process.
 */
object BitmapCache {
    /** Dispatcher the bitmaps are loaded on. */
    val dispatcher: CoroutineDispatcher = Dispatchers.IO

    val cache: MutableMap<String, ImageBitmap> = ConcurrentHashMap()

    /** Same map as [cache]. */
    val bitmaps: Map<String, ImageBitmap>
        get() = cache
}
