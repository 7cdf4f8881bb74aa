/*
 * Renders text as a 500x500 black-on-white QR code bitmap. If encoding throws, it prints the stack
 * trace and returns null.
 */
package app.ui

import android.graphics.Bitmap
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter

object QrCodeGenerator {
    fun encode2(content: String): Bitmap? {
        return try {
            val matrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 500, 500)
            val pixels = IntArray(500 * 500)
            for (y in 0 until 500) {
                for (x in 0 until 500) {
                    // The matrix is indexed (x, y) while the pixel array is row-major, so pixel
                    // (3, 2) lands at index 2*500+3 = 1003.
                    pixels[y * 500 + x] = if (matrix[x, y]) 0xFF000000.toInt() else 0xFFFFFFFF.toInt()
                }
            }
            // RGB_565 stores no alpha, which pure black and white pixels do not need.
            Bitmap.createBitmap(500, 500, Bitmap.Config.RGB_565).apply {
                setPixels(pixels, 0, 500, 0, 0, 500, 500)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

}
