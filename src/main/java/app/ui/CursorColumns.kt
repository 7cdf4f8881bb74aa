package app.ui

import android.database.Cursor
import android.os.Build

/**
 * Column lookup by name for query cursors.
 */
object CursorColumns {

    /**
     * Returns the index of column [name] in [cursor], trying in turn:
     * 1) the plain name
     * 2) the backtick-quoted name (`` `name` ``)
     * 3) on API 25 and lower, a column name ending in `.name` or `` .name` ``
     * Throws [IllegalArgumentException] listing the available columns when none matches.
     */
    fun findColumnIndexOrThrow(name: String, cursor: Cursor): Int {
        // A direct match returns at once, so the quoted and suffix forms are only tried when the
        // plain name is absent.
        var idx = cursor.getColumnIndex(name)
        if (idx >= 0) return idx
        // Matches cursors whose reported column names keep the backtick quoting.
        idx = cursor.getColumnIndex("`$name`")
        if (idx >= 0) return idx
        // Last resort: scan column names for a `.name` suffix.
        if (Build.VERSION.SDK_INT <= 25 && name.isNotEmpty()) {
            val withDot = ".$name"
            val withBackticks = ".$name`"
            val columnNames = cursor.columnNames
            for (i in columnNames.indices) {
                val cur = columnNames[i]
                // For "ID" a name needs at least 4 characters, so "f.ID" matches; this also makes
                // cur[0] safe.
                if (cur.length >= name.length + 2) {
                    if (cur.endsWith(withDot) ||
                        (cur[0] == '`' && cur.endsWith(withBackticks))
                    ) return i
                }
            }
        }
        // If listing the columns throws, the message says "unknown" but still names the missing
        // column.
        val availableColumns = try {
            cursor.columnNames.joinToString()
        } catch (e: Exception) {
            "unknown"
        }
        throw IllegalArgumentException("column '$name' does not exist. Available columns: $availableColumns")
    }
}
