package app.ui

import android.net.Uri
import android.util.LruCache
import android.webkit.WebResourceRequest
import androidx.compose.runtime.mutableStateOf
import com.brave.adblock.AdBlockClient
import com.brave.adblock.FilterOption
import com.vt.hibrowser.Config
import com.vt.hibrowser.TVBro
import com.vt.hibrowser.model.HostConfig
import com.vt.hibrowser.singleton.AppDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Ad-blocking state of the browser: whether the filter lists are loading, and the per-host
 * ad-filter settings.
 */
class AdblockModel {
    val loading = mutableStateOf(false)

    val settings: Config
        get() = TVBro.instance.config

    /** The filter engine; set by [updateAdBlock] once the lists are loaded. */
    @Volatile
    var adBlockClient: AdBlockClient? = null

    /** Element-hiding lines (`##`, `#@#`) of the lists plus the custom rules. */
    var cosmeticRules: String = ""

    /** Pop-up (`$popup`) lines of the lists plus the custom rules. */
    var popupRules: String = ""

    /** Recent answers of [isAd], by request; dropped when new rules load. */
    @Volatile
    var clientCache: LruCache<String, Boolean>? = null

    private var cosmeticSource: String? = null
    private var cosmetic: CosmeticRules? = null

    /**
     * True when [request], made by the page at [baseUri], is blocked by the filter lists. Pages on
     * the whitelist are never filtered.
     */
    fun isAd(request: WebResourceRequest, baseUri: Uri?): Boolean {
        val client = adBlockClient ?: return false
        val url = request.url.toString()
        if (!url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("ws")) return false
        if (WebsiteWhitelist.isWhitelisted(TVBro.instance.appContext(), baseUri?.toString() ?: "")) return false
        val type = requestType(request)
        val pageHost = baseUri?.host ?: ""
        val key = "${type.ordinal}|$pageHost|$url"
        val cache = clientCache ?: LruCache<String, Boolean>(1000).also { clientCache = it }
        cache.get(key)?.let { return it }
        val blocked = client.matches(url, type, pageHost)
        cache.put(key, blocked)
        return blocked
    }

    /** True when a pop-up window for [url] opened by the page at [baseUri] is blocked by the lists. */
    fun isPopupBlocked(url: String, baseUri: Uri?): Boolean {
        val client = adBlockClient ?: return false
        if (WebsiteWhitelist.isWhitelisted(TVBro.instance.appContext(), baseUri?.toString() ?: "")) return false
        return client.matches(url, FilterOption.POPUP, baseUri?.host ?: "")
    }

    /**
     * The style sheet hiding the elements the `##` rules name for a page on [host] (empty when none),
     * for injecting into the page.
     */
    fun cosmeticCss(host: String): String {
        val rules = cosmeticRules
        val parsed = synchronized(this) {
            if (cosmeticSource !== rules) {
                cosmetic = CosmeticRules(rules)
                cosmeticSource = rules
            }
            cosmetic!!
        }
        val selectors = parsed.selectorsFor(host.lowercase())
        // one rule per selector: a selector the browser doesn't know then drops only its own rule
        return selectors.joinToString("") { "$it { display: none !important; }\n" }
    }

    /** JavaScript adding [cosmeticCss] for [host] to the page as a style element, or null when none. */
    fun cosmeticScript(host: String): String? {
        val css = cosmeticCss(host)
        if (css.isEmpty()) return null
        return "(function(){var s=document.createElement('style');s.textContent=" + JSONObject.quote(css) +
            ";(document.head||document.documentElement).appendChild(s);})();"
    }

    /** The request kind the filter options speak of, from the frame, headers and file extension. */
    private fun requestType(request: WebResourceRequest): FilterOption {
        if (request.isForMainFrame) return FilterOption.DOCUMENT
        val headers = request.requestHeaders ?: emptyMap()
        fun header(name: String) = headers.entries.firstOrNull { it.key.equals(name, true) }?.value ?: ""
        if (header("X-Requested-With").equals("XMLHttpRequest", true)) return FilterOption.XMLHTTPREQUEST
        val scheme = request.url.scheme ?: ""
        if (scheme == "ws" || scheme == "wss") return FilterOption.WEBSOCKET
        val ext = (request.url.lastPathSegment ?: "").substringAfterLast('.', "").lowercase()
        val accept = header("Accept")
        return when {
            ext == "js" || ext == "mjs" -> FilterOption.SCRIPT
            ext == "css" || accept.startsWith("text/css") -> FilterOption.CSS
            ext in IMAGE_EXTENSIONS || accept.startsWith("image/") -> FilterOption.IMAGE
            ext in FONT_EXTENSIONS -> FilterOption.FONT
            ext in MEDIA_EXTENSIONS || accept.startsWith("video/") || accept.startsWith("audio/") -> FilterOption.MEDIA
            ext == "swf" -> FilterOption.OBJECT
            accept.startsWith("text/html") -> FilterOption.SUBDOCUMENT
            else -> FilterOption.UNKNOWN
        }
    }

    /** The stored settings of [host], or null when there are none. */
    suspend fun fetchHostConfig(host: String): HostConfig? = withContext(Dispatchers.IO) {
        try {
            AppDatabase.db.hostsDao().findByHostName(host)
        } catch (e: Exception) {
            null
        }
    }

    /** Stores whether ads are filtered on [host] (null: as the global setting says). */
    suspend fun setHostAdFilter(host: String, enabled: Boolean?) = withContext(Dispatchers.IO) {
        val dao = AppDatabase.db.hostsDao()
        if (dao.findByHostName(host) == null) {
            dao.insert(HostConfig(host).also { it.adFilter = enabled })
        } else {
            dao.updateAdFilter(host, enabled)
        }
    }

    /** Element-hiding rules: generic ones, ones for listed domains, and their exceptions. */
    private class CosmeticRules(text: String) {
        private val generic = LinkedHashSet<String>()
        private val byDomain = HashMap<String, MutableSet<String>>()
        private val exceptions = HashMap<String, MutableSet<String>>()
        private val genericExceptions = HashSet<String>()

        init {
            text.lineSequence().forEach { raw ->
                val line = raw.trim()
                if (line.startsWith("!")) return@forEach
                val exception = line.contains("#@#")
                val separator = if (exception) "#@#" else "##"
                val at = line.indexOf(separator)
                if (at < 0) return@forEach
                val selector = line.substring(at + separator.length).trim()
                // procedural and scriptlet rules are not plain CSS selectors
                if (selector.isEmpty() || selector.startsWith("+js(") || selector.contains(":-abp-") ||
                    selector.contains(":has-text(") || selector.contains(":xpath(") || selector.contains(":style(")
                ) return@forEach
                val domains = line.substring(0, at).split(',').map { it.trim().lowercase() }.filter { it.isNotEmpty() }
                val included = domains.filter { !it.startsWith("~") }
                if (exception) {
                    if (included.isEmpty()) genericExceptions.add(selector)
                    included.forEach { exceptions.getOrPut(it) { HashSet() }.add(selector) }
                } else if (included.isEmpty()) {
                    // "~site##sel" hides everywhere but on site
                    generic.add(selector)
                    domains.forEach { exceptions.getOrPut(it.substring(1)) { HashSet() }.add(selector) }
                } else {
                    included.forEach { byDomain.getOrPut(it) { LinkedHashSet() }.add(selector) }
                    domains.filter { it.startsWith("~") }.forEach { exceptions.getOrPut(it.substring(1)) { HashSet() }.add(selector) }
                }
            }
        }

        fun selectorsFor(host: String): List<String> {
            val suffixes = ArrayList<String>()
            var h = host
            while (h.isNotEmpty()) {
                suffixes.add(h)
                h = h.substringAfter('.', "")
            }
            val excepted = HashSet<String>(genericExceptions)
            suffixes.forEach { exceptions[it]?.let { set -> excepted.addAll(set) } }
            val out = LinkedHashSet<String>()
            suffixes.forEach { byDomain[it]?.let { set -> out.addAll(set) } }
            out.addAll(generic)
            out.removeAll(excepted)
            return out.toList()
        }
    }

    companion object {
        private val IMAGE_EXTENSIONS = setOf("png", "jpg", "jpeg", "gif", "webp", "svg", "ico", "bmp", "avif")
        private val FONT_EXTENSIONS = setOf("woff", "woff2", "ttf", "otf", "eot")
        private val MEDIA_EXTENSIONS = setOf("mp4", "webm", "mp3", "m4a", "ogg", "m3u8", "ts", "mpd", "m4s")
    }
}
