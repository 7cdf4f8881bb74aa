/*
 * Extension functions on WebViewEx turn the view into a 400x266 thumbnail. captureView chooses
 * PixelCopy from the activity window on API 26 and later, or drawing the view into a bitmap on
 * older releases. Both paths size a bitmap against the free heap and a 1920x1080 pixel cap, then
 * hand it to scaleToThumbnail, which recycles it. drawViewToBitmap reports each failure as null,
 * while captureWindowPixels returns without calling back when a precondition, allocation or copy
 * fails.
 */
package com.vt.hibrowser.webengine.webview

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

fun WebViewEx.captureView(callback: (Bitmap?) -> Unit) {
    try {
        // Returns without calling back when the view has no size or is not attached, and
        // exceptions from either path are caught here.
        if (width <= 0 || height <= 0) return
        if (!isAttachedToWindow) {
            return
        }

        // PixelCopy.request taking a Window exists from API 26, hence the split.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            captureWindowPixels(callback)
        } else {
            drawViewToBitmap(callback)
        }
    } catch (e: Exception) {
    }
}

fun WebViewEx.drawViewToBitmap(callback: (Bitmap?) -> Unit) {
    var bitmapWidth: Int
    var bitmapHeight: Int
    // Declared outside the try so the drawing stage below can use it once sizing succeeds.
    val bitmap: Bitmap
    try {
        bitmapWidth = width
        bitmapHeight = height

        if (bitmapWidth <= 0 || bitmapHeight <= 0) {
            callback(null)
            return
        }

        val runtime = Runtime.getRuntime()
        val totalMemory = runtime.totalMemory()
        val freeMemory = runtime.freeMemory()
        val maxMemory = runtime.maxMemory()
        // Heap still obtainable: the ceiling minus the bytes in use, which is total minus free.
        val availableMemory = maxMemory - (totalMemory - freeMemory)

        // ARGB_8888 costs 4 bytes per pixel.
        val estimatedBitmapSize = bitmapWidth.toLong() * bitmapHeight.toLong() * 4L
        val maxBitmapSize = availableMemory * 0.3

        // Views needing more than 30% of that heap are refused outright rather than scaled.
        if (estimatedBitmapSize > maxBitmapSize) {
            val estimatedSizeMB = estimatedBitmapSize / 1024 / 1024
            val availableMB = availableMemory / 1024 / 1024
            callback(null)
            return
        }

        // Pixel budget: 20% of the available memory at 4 bytes per pixel
        val maxMemoryThreshold = (availableMemory * 0.2 / 4).toLong()

        // Between 20% and 30%, both sides shrink by the square root of the pixel ratio so the area
        // lands near the budget; e.g. 40 MB available gives a 2,097,152-pixel budget, and a
        // 1080x2400 view (10,368,000 bytes, under the 12,582,912 limit) becomes 971x2158.
        if (estimatedBitmapSize > maxMemoryThreshold * 4) {
            val scale = kotlin.math.sqrt(maxMemoryThreshold.toDouble() / (bitmapWidth.toLong() * bitmapHeight.toLong()))
            bitmapWidth = (bitmapWidth * scale).toInt()
            bitmapHeight = (bitmapHeight * scale).toInt()

            val newEstimatedSize = bitmapWidth.toLong() * bitmapHeight.toLong() * 4L
            val newSizeMB = newEstimatedSize / 1024 / 1024
        }

        val maxPixels = 1920 * 1080
        val currentPixels = bitmapWidth * bitmapHeight
        // The same square-root shrink caps the area at 1920x1080 pixels; continuing the example,
        // 971x2158 (2,095,418 pixels) becomes 965x2146.
        if (currentPixels > maxPixels) {
            val scale = kotlin.math.sqrt(maxPixels.toDouble() / currentPixels)
            bitmapWidth = (bitmapWidth * scale).toInt()
            bitmapHeight = (bitmapHeight * scale).toInt()
        }

        // Allocation failure is reported as null rather than thrown.
        bitmap = try {
            Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888)
        } catch (e: OutOfMemoryError) {
            callback(null)
            return
        } catch (e: Exception) {
            callback(null)
            return
        }
    } catch (e: OutOfMemoryError) {
        callback(null)
        return
    } catch (e: Exception) {
        callback(null)
        return
    }

    try {
        val canvas = Canvas(bitmap)
        // Scaling the canvas maps the view's full-size drawing onto the reduced bitmap.
        if (bitmapWidth != width || bitmapHeight != height) {
            val scaleX = bitmapWidth.toFloat() / width
            val scaleY = bitmapHeight.toFloat() / height
            canvas.scale(scaleX, scaleY)
        }
        val bg = background
        // Fills the bitmap with the view's background drawable, or white when it has none, before
        // the view draws over it.
        if (bg != null) {
            bg.draw(canvas)
        } else {
            canvas.drawColor(android.graphics.Color.WHITE)
        }
        draw(canvas)
        
        // scaleToThumbnail recycles bitmap on success, so bitmap must not be used after this call.
        val scaledBitmap = scaleToThumbnail(bitmap)
        callback(scaledBitmap)
    } catch (e: OutOfMemoryError) {
        callback(null)
    } catch (e: Exception) {
        callback(null)
    }
}

fun WebViewEx.captureWindowPixels(callback: (Bitmap?) -> Unit) {
    var bitmapWidth = width
    var bitmapHeight = height
    // Unlike drawViewToBitmap, this function's early exits return without invoking callback.
    if (bitmapWidth <= 0 || bitmapHeight <= 0) return
    
    // this.callback is the view's own property, not the parameter; without a live activity there
    // is no window to copy from.
    val activity = this.callback.activity
    if (activity == null || activity.isFinishing || (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed)) {
        return
    }
    
    val window = activity.window ?: return
    
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
        if (!window.isActive) {
            return
        }
    } else {
        if (!window.decorView.isAttachedToWindow) {
            return
        }
    }
    
    val runtime = Runtime.getRuntime()
    val totalMemory = runtime.totalMemory()
    val freeMemory = runtime.freeMemory()
    val maxMemory = runtime.maxMemory()
    val availableMemory = maxMemory - (totalMemory - freeMemory)
    
    val estimatedBitmapSize = bitmapWidth.toLong() * bitmapHeight.toLong() * 4L
    val maxBitmapSize = availableMemory * 0.3
    
    if (estimatedBitmapSize > maxBitmapSize) {
        val estimatedSizeMB = estimatedBitmapSize / 1024 / 1024
        val availableMB = availableMemory / 1024 / 1024
        return
    }
    
    // Pixel budget: 20% of the available memory at 4 bytes per pixel
    val maxMemoryThreshold = (availableMemory * 0.2 / 4).toLong()
    
    if (estimatedBitmapSize > maxMemoryThreshold * 4) {
        val scale = kotlin.math.sqrt(maxMemoryThreshold.toDouble() / (bitmapWidth.toLong() * bitmapHeight.toLong()))
        bitmapWidth = (bitmapWidth * scale).toInt()
        bitmapHeight = (bitmapHeight * scale).toInt()
        
        val newEstimatedSize = bitmapWidth.toLong() * bitmapHeight.toLong() * 4L
        val newSizeMB = newEstimatedSize / 1024 / 1024
    }
    
    val maxPixels = 1920 * 1080
    val currentPixels = bitmapWidth * bitmapHeight
    if (currentPixels > maxPixels) {
        val scale = kotlin.math.sqrt(maxPixels.toDouble() / currentPixels)
        bitmapWidth = (bitmapWidth * scale).toInt()
        bitmapHeight = (bitmapHeight * scale).toInt()
    }
    
    val bitmap = try {
        Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888)
    } catch (e: OutOfMemoryError) {
        return
    } catch (e: Exception) {
        return
    }
    
    val rect = IntArray(2)
    // PixelCopy takes window coordinates; the source rect uses the full view size while the
    // destination bitmap may be smaller, and PixelCopy scales into it.
    getLocationInWindow(rect)
    val srcRect = Rect(
        rect[0],
        rect[1],
        rect[0] + width,
        rect[1] + height
    )

    // Launched on Main so that, after the withContext blocks return, callback is invoked on the
    // main thread.
    CoroutineScope(Dispatchers.Main).launch {
        try {
            val result = withContext(Dispatchers.IO) {
                // Suspends until PixelCopy's listener, posted on the main looper, resumes it with
                // the result code; an exception thrown by request is rethrown into the outer
                // catch.
                suspendCancellableCoroutine<Int> { cont -> 
                    try {
                        PixelCopy.request(
                            window, 
                            srcRect, 
                            bitmap, 
                            { copyResult: Int -> cont.resume(copyResult) }, 
                            Handler(Looper.getMainLooper())
                        )
                    } catch (e: Exception) {
                        if (cont.isActive) cont.resumeWithException(e)
                    }
                }
            }
            
            // Any result other than SUCCESS ends without calling back.
            if (result == PixelCopy.SUCCESS) {
                // Thumbnail scaling runs on the Default dispatcher, off the main thread.
                val finalBitmap = withContext(Dispatchers.Default) {
                    scaleToThumbnail(bitmap)
                }
                callback(finalBitmap)
            }
        } catch (e: Exception) {
        }
    }
}

/**
 * Draws the bitmap aspect-fit and centred on a white 400x266 canvas, then recycles the source; an
 * 800x1064 source gets scale min(0.5, 0.25) = 0.25, becomes 200x266 and sits at x offset 100. A
 * recycled source, or any failure, returns the source itself instead.
 */
fun WebViewEx.scaleToThumbnail(originalBitmap: Bitmap): Bitmap {
    return try {
        if (originalBitmap.isRecycled) {
            return originalBitmap
        }
        
        val thumbnailWidth = 400
        val thumbnailHeight = 266
        val thumbnail = Bitmap.createBitmap(thumbnailWidth, thumbnailHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(thumbnail)
        canvas.drawColor(Color.WHITE)
        
        val scale = minOf(
            thumbnailWidth.toFloat() / originalBitmap.width,
            thumbnailHeight.toFloat() / originalBitmap.height
        )
        
        val scaledWidth = (originalBitmap.width * scale).toInt()
        val scaledHeight = (originalBitmap.height * scale).toInt()
        val offsetX = (thumbnailWidth - scaledWidth) / 2f
        val offsetY = (thumbnailHeight - scaledHeight) / 2f
        
        val matrix = Matrix()
        matrix.setScale(scale, scale)
        matrix.postTranslate(offsetX, offsetY)
        
        canvas.drawBitmap(originalBitmap, matrix, Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG))
        
        // After this only the thumbnail holds usable pixels; callers receive the thumbnail, not
        // the source.
        if (!originalBitmap.isRecycled) {
            originalBitmap.recycle()
        }
        
        thumbnail
    } catch (e: OutOfMemoryError) {
        originalBitmap
    } catch (e: Exception) {
        originalBitmap
    }
}
