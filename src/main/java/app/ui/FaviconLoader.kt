package app.ui

import android.graphics.Bitmap
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import com.vt.hibrowser.singleton.HomePageStore

/**
 * Favicon loading helpers.
 */
object FaviconLoader {

    /**
     * Load favicon for a URL. Returns null for an empty URL or when loading fails.
     */
    suspend fun loadFavicon(url: String): Bitmap? {
        if (url.isEmpty()) return null
        return try {
            // Any exception from the fetch is turned into null.
            HomePageStore.fetchFavicon(url)
        } catch (e: Exception) {

            null
        }
    }

    /**
     * Composable state helper: returns the cached favicon at first and the loaded one once
     * available, or null.
     */
    @Composable
    fun rememberFavicon(url: String): ImageBitmap? {
        val cached = remember(url) {
            try {
                // A lookup failure is treated as no cached bitmap.
                BitmapCache.bitmaps[url]
            } catch (e: Exception) {
                null
            }
        }
        var bitmap by remember(url) { mutableStateOf(cached) }
        // Starts true when a cached bitmap exists, so the effect does not fetch. After one attempt
        // it stays true even if the fetch gave null, so there is no retry until url changes.
        var loaded by remember(url) { mutableStateOf(cached != null) }

        // Keyed on url, so a new url resets both states and starts a fresh fetch.
        LaunchedEffect(url, loaded) {
            if (loaded) return@LaunchedEffect
            bitmap = loadFavicon(url)?.asImageBitmap()
            loaded = true
        }

        return bitmap
    }
}
