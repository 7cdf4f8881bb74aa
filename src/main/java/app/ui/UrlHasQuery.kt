package app.ui

import android.net.Uri

/**
 * False for a null URL or one without a query part.
 */
class UrlHasQuery(val holder: PatternSpec) : () -> Boolean {
    override fun invoke(): Boolean {
        val url = holder.url
        return url != null && Uri.parse(url).query != null
    }
}
