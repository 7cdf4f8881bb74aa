/*
 * Works out whether the device's public IP address maps to a country in EU_COUNTRY_CODES by asking
 * two HTTP lookup services in turn. init stores the application context and, while no answer is
 * cached, starts a background IO coroutine whose result fills cachedIsEu and regionFlag.
 * isInEuCountry returns the in-memory answer when present. Otherwise it reads a country code from
 * shared preferences, at most once per second, and accepts it only if it is under a week old. init
 * must run first, or isInEuCountry has no context and returns false.
 */
package app.ui

import android.content.Context
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONObject

object GeoRegionDetector {

    /** ISO 3166-1 alpha-2 codes of the countries that count as in-region. */
    val EU_COUNTRY_CODES: Set<String> =
        setOf(
            "US", "CA", "AL", "AD", "AT", "BY", "BE", "BA", "BG", "HR", "CY", "CZ", "DK",
            "EE", "FI", "FR", "DE", "GR", "HU", "IS", "IE", "IT", "LV", "LI", "LT",
            "LU", "MT", "MD", "MC", "ME", "NL", "MK", "NO", "PL", "PT", "RO", "RU",
            "SM", "RS", "SK", "SI", "ES", "SE", "CH", "TR", "UA", "GB", "VA", "XK",
            "AZ", "AM", "GE",
        )

    /**
     * Starts false and changes only when background detection finds a country, so a failed
     * detection leaves it false.
     */
    private val _regionFlag = MutableStateFlow(false)
    val regionFlag: StateFlow<Boolean> = _regionFlag.asStateFlow()

    /** Set once CountryCodeLoader finished, whatever it found. */
    val isReady = MutableStateFlow(false)

    /**
     * Null means not yet known. Once init's coroutine or the preferences path in isInEuCountry
     * sets it, isInEuCountry returns it directly.
     */
    @Volatile var cachedIsEu: Boolean? = null
    @Volatile private var appContext: Context? = null
    /**
     * Time of the last preferences read attempt, used to throttle isInEuCountry.
     */
    private val lastCheckMillis = AtomicLong(0L)

    private val CACHE_PREFS_NAME = "geo_ip_prefs"
    private val FETCH_TIMESTAMP_KEY = "cached_fetch_timestamp"
    private val COUNTRY_KEY = "cached_country_code"
    /**
     * 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms.
     */
    private val ONE_WEEK_MS = 7L * 24 * 60 * 60 * 1000

    fun init(context: Context) {
        appContext = context.applicationContext

        // Detect the country in the background
        if (cachedIsEu == null) {
            // The check reads only cachedIsEu, so two init calls made before detection finishes
            // each launch a lookup. A null result leaves both fields untouched.
            CoroutineScope(Dispatchers.IO).launch {
                val detected = detectCountry()
                if (detected != null) {
                    val isEu = EU_COUNTRY_CODES.contains(detected)
                    cachedIsEu = isEu
                    _regionFlag.value = isEu
                }
            }
        }
    }

    fun isInEuCountry(): Boolean {
        // Return cached value if already set
        cachedIsEu?.let {
            return it
        }

        // Without init there is no context, so the answer is false and is not cached.
        val ctx = appContext ?: return false
        val now = System.currentTimeMillis()
        val lastCheck = lastCheckMillis.get()
        // Throttle: with lastCheck = 5000 and now = 5600 the call returns false. On the first call
        // lastCheck is 0, so it passes.
        if (now - lastCheck < 1000) return false
        // Only one of several concurrent callers wins the compare-and-set. The others return false
        // instead of waiting.
        if (!lastCheckMillis.compareAndSet(lastCheck, now)) return false

        val prefs = ctx.getSharedPreferences(CACHE_PREFS_NAME, Context.MODE_PRIVATE)
        val lastTimestamp = prefs.getLong(FETCH_TIMESTAMP_KEY, 0L)
        val cachedCountry = prefs.getString(COUNTRY_KEY, null)

        // A missing timestamp defaults to 0, so now − 0 exceeds a week and the cache counts as
        // stale.
        if (cachedCountry != null && (now - lastTimestamp) < ONE_WEEK_MS) {
            val isEu = EU_COUNTRY_CODES.contains(cachedCountry)
            cachedIsEu = isEu
            return isEu
        }

        // No fresh cached country: report false
        return false
    }

    /**
     * Yields an upper-case two-letter code, or null when both providers fail.
     */
    suspend fun detectCountry(): String? {
        // Falls back to the second provider when the first yields nothing
        return fetchFromIpApi() ?: fetchFromIpInfo()
    }

    /**
     * Fetches country code from ipapi.co/json/.
     */
    private suspend fun fetchFromIpApi(): String? {
        return try {
            // An 8 s overall cap on top of the 5 s connect and read timeouts. On expiry
            // withTimeoutOrNull gives null.
            withTimeoutOrNull(8000) {
                val url = URL("https://ipapi.co/json/")
                val conn = url.openConnection() as HttpURLConnection
                try {
                    conn.requestMethod = "GET"
                    conn.connectTimeout = 5000
                    conn.readTimeout = 5000
                    // Redirects are not followed, so a 3xx response is not HTTP_OK and yields
                    // null.
                    conn.instanceFollowRedirects = false
                    conn.setRequestProperty("Accept", "application/json")
                    conn.setRequestProperty("User-Agent", "Mozilla/5.0")

                    if (conn.responseCode == HttpURLConnection.HTTP_OK) {
                        // Validate content type
                        val contentType = conn.contentType ?: ""
                        // Accepts, for example, "application/json; charset=utf-8". A missing
                        // header becomes "" and is rejected.
                        if (!contentType.contains("json")) return@withTimeoutOrNull null

                        val body = conn.inputStream.use { stream ->
                            val buffer = ByteArray(512)
                            // Only one read of up to 512 bytes is used. A read that fills all 512
                            // bytes is treated as too large and gives null.
                            val read = stream.read(buffer)
                            if (read > 0 && read < 512) String(buffer, 0, read, Charsets.UTF_8)
                            else null
                        } ?: return@withTimeoutOrNull null

                        // Malformed JSON throws, which the outer catch turns into null.
                        val json = JSONObject(body)
                        val code = json.optString("country_code", "").uppercase()
                        // "de" becomes "DE" and is accepted. A missing field ("") or "EU1" is
                        // rejected.
                        if (code.length == 2 && code.all { it.isLetter() }) code else null
                    } else null
                } finally {
                    conn.disconnect()
                }
            }
        } catch (e: Exception) {
            // Any failure yields null, so detectCountry moves on to the second provider.
            e.message
            null
        }
    }

    /**
     * Secondary provider: ipinfo.io/country — returns just a 2-letter country code.
     * Used as fallback when ipapi.co yields nothing.
     */
    private suspend fun fetchFromIpInfo(): String? {
        return try {
            withTimeoutOrNull(8000) {
                val url = URL("https://ipinfo.io/country")
                val conn = url.openConnection() as HttpURLConnection
                try {
                    conn.requestMethod = "GET"
                    conn.connectTimeout = 5000
                    conn.readTimeout = 5000
                    conn.instanceFollowRedirects = false
                    conn.setRequestProperty("Accept", "text/plain")
                    conn.setRequestProperty("User-Agent", "Mozilla/5.0")

                    if (conn.responseCode == HttpURLConnection.HTTP_OK) {
                        // A single read of up to 16 bytes, trimmed so that a trailing newline is
                        // dropped.
                        val body = conn.inputStream.use { stream ->
                            val buffer = ByteArray(16)
                            val read = stream.read(buffer)
                            if (read > 0) String(buffer, 0, read, Charsets.UTF_8).trim()
                            else null
                        } ?: return@withTimeoutOrNull null
                        // For example "us\n" trims to "us" and is returned as "US".
                        if (body.length == 2 && body.all { it.isLetter() }) body.uppercase() else null
                    } else null
                } finally {
                    conn.disconnect()
                }
            }
        } catch (e: Exception) {
            e.message
            null
        }
    }
}
