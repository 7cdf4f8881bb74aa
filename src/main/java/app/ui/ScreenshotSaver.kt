/*
 * Scales a captured bitmap to fit within 400 by 266 pixels, keeping its aspect ratio. The result
 * is written as a JPEG into the app's screenshots folder, named after the favorite's id, and that
 * path is stored on the favorite in the database. After a normal write, both bitmaps are recycled,
 * so the caller must not use the passed bitmap afterward. Any exception ends the save silently.
 */
package app.ui

import android.content.Context
import android.graphics.Bitmap
import com.vt.hibrowser.model.FavoriteItem
import com.vt.hibrowser.singleton.AppDatabase
import java.io.File
import java.io.FileOutputStream

class ScreenshotSaver(
    private val originalBitmap: Bitmap,
    private val item: FavoriteItem,
    private val context: Context
) {
    suspend fun save() {
        try {
            val width = originalBitmap.width
            val height = originalBitmap.height
            
            val targetWidth = 400
            val targetHeight = 266
            
            val scaledBitmap = if (width != targetWidth || height != targetHeight) {
                // The smaller ratio keeps both sides within the target. A 1600 by 800 bitmap gets
                // min(0.25, 0.3325) = 0.25, giving 400 by 200, and a 200 by 100 one gets 2, also
                // giving 400 by 200.
                val scale = Math.min(
                    targetWidth.toFloat() / width,
                    targetHeight.toFloat() / height
                )
                val newWidth = (width * scale).toInt()
                val newHeight = (height * scale).toInt()
                
                Bitmap.createScaledBitmap(originalBitmap, newWidth, newHeight, true).also { scaled ->
                    if (scaled != originalBitmap) {
                        originalBitmap.recycle()
                    }
                }
            } else {
                originalBitmap
            }
            
            val filename = "favorite_${item.id}.jpg"
            val screenshotsDir = File(context.filesDir, "screenshots").apply {
                if (!exists()) mkdirs()
            }
            val imageFile = File(screenshotsDir, filename)
            if (imageFile.exists()) {
                imageFile.delete()
            }
            
            FileOutputStream(imageFile).use { out ->
                scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 85, out)
            }
            
            if (!scaledBitmap.isRecycled && scaledBitmap != originalBitmap) {
                scaledBitmap.recycle()
            }
            // Covers the case where the original was written directly without scaling.
            if (!originalBitmap.isRecycled) {
                originalBitmap.recycle()
            }
            
            // The path is set only after the file was written, so a failed write leaves the
            // favorite unchanged.
            item.screenshot = imageFile.absolutePath
            AppDatabase.getDb().favoritesDao().update(item)
        } catch (_: Exception) {
        }
    }
}
