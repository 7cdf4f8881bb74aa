/*
 * Adapts a Rect-receiving callback: given a region, it crops bitmap through
 * engine.cropBitmapToRegion and passes on the result, while a null region, or any Exception or
 * OutOfMemoryError during the crop, passes the uncropped bitmap instead.
 */
package com.vt.hibrowser.webengine.webview

import android.graphics.Bitmap
import android.graphics.Rect

class CropCallback(
    private val engine: WebViewWebEngine,
    private val bitmap: Bitmap,
    private val callback: (Bitmap?) -> Unit
) : (Rect?) -> Unit {
    override fun invoke(rect: Rect?) {
        if (rect != null) {
            val cropped = try {
                engine.cropBitmapToRegion(bitmap, rect)
            } catch (e: OutOfMemoryError) {
                bitmap
            } catch (e: Exception) {
                bitmap
            }
            callback(cropped)
        } else {
            callback(bitmap)
        }
    }
}
