/*
 * Checks a URL against the whitelist stored in SettingsPreferences, and separately chooses a
 * WebSettingsProvider.
 */
package app.ui

import android.content.Context
import android.net.Uri
import com.vt.hibrowser.activity.home.model.WhitelistItem

object WebsiteWhitelist {
    /**
     * Returns DefaultWebSettings only while DefaultWebSettings.current is null, otherwise
     * LegacyWebSettings.
     */
    fun createSettings(): WebSettingsProvider =
        if (DefaultWebSettings.current == null) DefaultWebSettings() else LegacyWebSettings()

    fun isWhitelisted(context: Context, url: String): Boolean {

        // Empty URLs and about:blank or about:home pages pass before any preferences are loaded.
        if (  url.isEmpty() || url.startsWith("about:blank") || url.startsWith("about:home") ){

            return  true
        }

        SettingsPreferences.init(context)
        val whitelist: List<WhitelistItem> = SettingsPreferences.getWhitelist()
        if (whitelist.isEmpty()) return false

        val host = try {
            Uri.parse(url).host
        } catch (e: Exception) {
            null
        } ?: return false

      for (item in whitelist) {
            val domainOrUrl = item.url
            try {
                val entryHost = DomainNormalizer.normalize(domainOrUrl)
                val host2 = DomainNormalizer.normalize(host)
                // With normalized values example.com and a.example.com, the dot prefix gives a
                // match while badexample.com gets none; an entry that fails to normalize is
                // skipped.
                if (host2 == entryHost || host2.endsWith(".$entryHost")) return true
                if (entryHost == "*")  return true

            } catch (_: Exception) {
            }
        }

        return false
    }
}
