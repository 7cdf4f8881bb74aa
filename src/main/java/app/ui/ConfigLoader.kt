/*
 * Reads the asset Config.json and returns its HiBrowser and LowEndDevice objects as string maps
 * inside a Result, where any exception becomes a failure.
 */
package app.ui

import android.content.Context
import org.json.JSONObject
import java.io.InputStreamReader

class ConfigLoader(private val context: Context) {
    operator fun invoke(): Result<Pair<Map<String, String>?, Map<String, String>?>> = try {
        Result.success(
            context.assets.open("Config.json").use { InputStreamReader(it).use { reader -> reader.readText() } }.let { jsonStr ->
                val root = JSONObject(jsonStr)
                // A missing or non-object section gives null for its half of the pair.
                root.optJSONObject("HiBrowser")?.toStringMap() to root.optJSONObject("LowEndDevice")?.toStringMap()
            }
        )
    } catch (e: Exception) { e.message; Result.failure(e) }

    private fun JSONObject.toStringMap(): Map<String, String> = mutableMapOf<String, String>().also { map ->
        keys().forEach { key -> map[key] = getString(key) }
    }.toMap()
}
