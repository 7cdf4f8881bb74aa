package com.vt.hibrowser.webengine

import android.content.Context
import org.json.JSONArray

/** The list of injection rules, kept with the scripts and style sheets in the asset folder. */
const val INJECTION_RULES_FILE = "rules.json"

/**
 * The injection rules of [assetDir]/rules.json: a JSON array of `{"match": pattern, "runAt":
 * PAGE_START | PAGE_END | PAGE_END_LAZY, "js": [files], "css": [files], "lazyDelayMs": ms}`.
 * A missing or unreadable list gives no rules.
 */
fun InjectionConfig.Companion.fromAssets(context: Context, assetDir: String = "userjs_browser/"): InjectionConfig {
    val rules = try {
        val text = context.assets.open(assetDir + INJECTION_RULES_FILE).bufferedReader(Charsets.UTF_8).use { it.readText() }
        val array = JSONArray(text)
        (0 until array.length()).map { i ->
            val o = array.getJSONObject(i)
            InjectionRule(
                matchPattern = o.getString("match"),
                runAt = RunAt.valueOf(o.optString("runAt", RunAt.PAGE_END.name)),
                jsFiles = o.optJSONArray("js")?.let { a -> (0 until a.length()).map { a.getString(it) } } ?: emptyList(),
                cssFiles = o.optJSONArray("css")?.let { a -> (0 until a.length()).map { a.getString(it) } } ?: emptyList(),
                lazyDelayMs = o.optLong("lazyDelayMs", RunAt.LAZY_DELAY_MS)
            )
        }
    } catch (e: Exception) {
        emptyList()
    }
    return InjectionConfig(rules = rules, assetDir = assetDir)
}
