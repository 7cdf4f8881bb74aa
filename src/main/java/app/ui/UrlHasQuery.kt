/*
 * Reports whether a deep link's URI pattern exists and has a query part.
 */
package app.ui

import android.net.Uri
import androidx.navigation.NavDeepLink as PatternSpec

class UrlHasQuery(val holder: PatternSpec) : () -> Boolean {
    override fun invoke(): Boolean {
        val url = holder.uriPattern
        return url != null && Uri.parse(url).query != null
    }
}
