/*
 * Formats a map entry as the key followed by the value in parentheses: key a with value 1 gives
 * a(1). FORMATTER is one shared instance.
 */
package app.ui

class MapEntryFormatter : (Map.Entry<*, *>) -> String {
    override fun invoke(entry: Map.Entry<*, *>): String {
        val k = entry.key
        val v = entry.value
        return "$k($v)"
    }

    companion object {
        val FORMATTER = MapEntryFormatter()
    }
}
