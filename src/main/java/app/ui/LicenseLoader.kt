package app.ui

import android.content.Context
import java.io.IOException

/** Reads a licence text from the app's assets. */
object LicenseLoader {
    /** Calls [onResult] with the text of the asset [assetFileName], or null when it cannot be read. */
    fun run(context: Context, assetFileName: String, onResult: (String?) -> Unit) {
        val text = try {
            context.assets.open(assetFileName).bufferedReader().use { it.readText() }
        } catch (e: IOException) {
            null
        }
        onResult(text)
    }
}
