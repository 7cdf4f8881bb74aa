/*
 * Replacement for androidx.tvprovider's ChannelLogoUtils (library not served here): stores a
 * channel logo through the platform TV provider (android.media.tv.TvContract.buildChannelLogoUri),
 * only the member the app calls.
 */
package androidx.tvprovider.media.tv

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.tv.TvContract
import android.net.Uri

object ChannelLogoUtils {

    /** Reads the image at [logoUri] and writes it as the channel's logo; false when either fails. */
    fun storeChannelLogo(context: Context, channelId: Long, logoUri: Uri): Boolean {
        val bitmap = try {
            context.contentResolver.openInputStream(logoUri)?.use { BitmapFactory.decodeStream(it) }
        } catch (e: Exception) {
            null
        } ?: return false
        return try {
            context.contentResolver.openOutputStream(TvContract.buildChannelLogoUri(channelId))?.use {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
            } ?: false
        } catch (e: Exception) {
            false
        }
    }
}
