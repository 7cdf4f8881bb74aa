/*
 * Sets GeoRegionDetector's EU flag from a country code kept in shared preferences, or from a fresh
 * detection when none is cached or it is a week old. It always flips the detector's readiness
 * state afterwards, so anything waiting on it proceeds even when detection fails.
 */
package app.ui

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class CountryCodeLoader(private val appContext: Context) {
    /** Resolves the country code (cached for a week), updates the detector's flag and marks it ready on the main thread. */
    internal suspend fun load() {
        try {
            val sharedPreferences = appContext.applicationContext.getSharedPreferences("geo_ip_prefs", Context.MODE_PRIVATE)
            val cachedTimestamp = sharedPreferences.getLong("cached_fetch_timestamp", 0L)
            val cachedCode = sharedPreferences.getString("cached_country_code", null)
            // 604800000 ms is 7 × 24 × 3600 × 1000. A missing timestamp defaults to 0, so it
            // always counts as stale.
            val isCacheStale = (System.currentTimeMillis() - cachedTimestamp) >= 604800000L
            if (cachedCode != null && !isCacheStale) {
                GeoRegionDetector.cachedIsEu = GeoRegionDetector.EU_COUNTRY_CODES.contains(cachedCode)
            } else {
                val freshCode = GeoRegionDetector.detectCountry()
                if (freshCode != null) {
                    GeoRegionDetector.cachedIsEu = GeoRegionDetector.EU_COUNTRY_CODES.contains(freshCode)
                    sharedPreferences.edit()
                        .putString("cached_country_code", freshCode)
                        .putLong("cached_fetch_timestamp", System.currentTimeMillis())
                        .apply()
                } else {
                    // Nothing is written here, so the next call tries detection again.
                    GeoRegionDetector.cachedIsEu = false
                }
            }
        } catch (_: Exception) {
            GeoRegionDetector.cachedIsEu = false
        } finally {
            // Runs in finally so readiness is set after success, a null code or an exception
            // alike.
            withContext(Dispatchers.Main) {
                GeoRegionDetector.isReady.value = true
            }
        }
    }
}
