/*
 * Copies text to the system clipboard as plain text labelled "text". A missing clipboard service
 * or any exception is ignored.
 */
package app.ui

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

object ClipboardHelper {
    fun copyToClipboard(context: Activity, text: String) {
        try {
            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
            clipboard?.setPrimaryClip(ClipData.newPlainText("text", text))
        }
        catch (ex: Exception) {}
    }
}
