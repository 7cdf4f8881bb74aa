/*
 * Loads a favicon bitmap for a URL into Compose state. It tries a supplied bitmap first, then a
 * shared cache, then a favicon fetch on the cache's dispatcher. Results reach bitmapState on the
 * main dispatcher, and loading is set true once an attempt ends, so later calls skip the work.
 */
package app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ImageLoader(
    private val url: String,
    private val bitmap: ImageBitmap?,
    private val loading: MutableState<Boolean>,
    private val bitmapState: MutableState<ImageBitmap?>
) {
    suspend fun load() {
        // Once loading is true, repeat calls return at once; an empty URL returns without setting
        // it.
        if (loading.value) return
        if (url.isEmpty()) return

        try {
            // A supplied bitmap is published directly, skipping both the cache and the fetch.
            if (bitmap != null) {
                bitmapState.value = bitmap
                loading.value = true
                return
            }
            // The fetch runs on BitmapCache.dispatcher rather than the caller's context.
            withContext(BitmapCache.dispatcher) {
                FetchBitmapLambda(url, bitmapState).fetch()
            }
        } catch (e: Exception) {
            // a failed load still marks loading as done below
        }
        loading.value = true
    }

    /**
     * Takes the bitmap from the cache, or loads and caches it, and publishes
     * it to [bitmapState] on the main dispatcher.
     */
    class FetchBitmapLambda(
        private val url: String,
        private val bitmapState: MutableState<ImageBitmap?>
    ) {
        class PublishBitmapLambda(
            private val bitmap: ImageBitmap,
            private val state: MutableState<ImageBitmap?>
        ) {
            fun execute() {
                state.value = bitmap
            }
        }

        class ApplyBitmapLambda(
            private val bitmap: ImageBitmap,
            private val state: MutableState<ImageBitmap?>
        ) {
            fun execute() {
                state.value = bitmap
            }
        }

        suspend fun fetch() {
            // Cached hit: push onto the main dispatcher
            BitmapCache.cache[url]?.let { cached ->
                withContext(Dispatchers.Main) {
                    ApplyBitmapLambda(cached, bitmapState).execute()
                }
                return
            }
            // A null favicon leaves both the state and the cache unchanged; only non-null results
            // are cached, keyed by URL.
            val loaded = FaviconLoader.loadFavicon(url)?.asImageBitmap()
            if (loaded != null) {
                BitmapCache.cache[url] = loaded
                withContext(Dispatchers.Main) {
                    PublishBitmapLambda(loaded, bitmapState).execute()
                }
            }
        }
    }
}
