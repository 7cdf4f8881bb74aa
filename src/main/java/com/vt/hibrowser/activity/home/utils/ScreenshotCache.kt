package com.vt.hibrowser.activity.home.utils

import android.graphics.BitmapFactory
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import com.vt.hibrowser.model.WebTabState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/**
 * The stored thumbnail of the tab with id [tabId] (see WebTabState.updateThumbnail), loaded off the
 * main thread; null until loaded or when there is none.
 */
@Composable
fun rememberScreenshotCache(tabId: String): ImageBitmap? {
    val context = LocalContext.current
    val bitmap by produceState<ImageBitmap?>(null, tabId) {
        value = withContext(Dispatchers.IO) {
            val id = tabId.toLongOrNull() ?: return@withContext null
            val file = File(File(context.cacheDir, WebTabState.THUMBNAILS_DIR), WebTabState.thumbnailFileName(id))
            if (!file.exists()) return@withContext null
            try {
                BitmapFactory.decodeFile(file.absolutePath)?.asImageBitmap()
            } catch (e: Exception) {
                null
            }
        }
    }
    return bitmap
}
