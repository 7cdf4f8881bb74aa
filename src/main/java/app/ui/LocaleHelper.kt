package app.ui

import android.content.Context
import android.content.res.Configuration
import android.os.LocaleList
import java.util.Locale

object LocaleHelper {
    /**
     * Creates a context with the specified locale for applying language settings.
     *
     * @param context The base context to create localized context from.
     * @param languageCode The language code to set (system, en, ar, zh-rTW, etc.).
     * @return A context with the specified locale applied.
     */
    fun createLocalizedContext(context: Context, languageCode: String): Context {
        // "system" returns the context unchanged and leaves the process defaults alone.
        if (languageCode == "system") {
            return context
        }

        // "zh-rTW" splits on "-r" and "zh_TW" splits on "_" into language and region. Any other
        // part count uses the whole code as the language.
        val locale: Locale = if (languageCode.contains("-r")) {
            // Handle Android resource format: es-rMX, zh-rCN, etc.
            val parts = languageCode.split("-r")
            if (parts.size == 2) {
                Locale(parts[0], parts[1])
            } else {
                Locale(languageCode)
            }
        } else if (languageCode.contains("_")) {
            // Handle underscore format: zh_TW, en_US
            val parts = languageCode.split("_")
            if (parts.size == 2) {
                Locale(parts[0], parts[1])
            } else {
                Locale(languageCode)
            }
        } else {
            // Simple language code: en, ar, vi, etc.
            Locale(languageCode)
        }

        // This sets the process-wide default, not only the returned context.
        Locale.setDefault(locale)

        // A copy, so the base context's configuration is not changed.
        val config = Configuration(context.resources.configuration)
        config.setLocale(locale)

        // Update LocaleList
        val localeList = LocaleList(locale)
        LocaleList.setDefault(localeList)
        config.setLocales(localeList)


        return context.createConfigurationContext(config)
    }
}
