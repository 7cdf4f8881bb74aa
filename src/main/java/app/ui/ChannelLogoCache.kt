package app.ui

import androidx.compose.runtime.mutableStateMapOf

/**
 * Channel logo URLs whose image failed to load, so cards show the default icon instead of trying
 * again. Snapshot state: cards reading it recompose when a URL is added.
 */
object ChannelLogoCache {
    val logoErrors = mutableStateMapOf<String, Boolean>()

    fun markFailed(url: String?) {
        if (url != null) logoErrors[url] = true
    }
}
