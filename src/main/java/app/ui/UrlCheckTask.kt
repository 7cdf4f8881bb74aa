package app.ui

import com.vt.hibrowser.TVBro
import kotlinx.coroutines.CoroutineScope

/**
 * The URL check of the current page (ActionBarUpdater): true when a HEAD request to [url] gets a
 * successful answer (UrlChecker, short timeouts; blocks, so it runs off the main thread).
 */
class UrlCheckTask(private val url: String) : suspend (CoroutineScope) -> Boolean {
    override suspend fun invoke(scope: CoroutineScope): Boolean =
        UrlChecker(TVBro.instance).isUrlReachable(url)
}
