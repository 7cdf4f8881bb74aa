package app.ui

/**
 * JSON string escaping.
 *
 * [escapeTable] is a 93-element array holding the escape sequence of each character that needs one:
 * - All control characters (0x00..0x1F), as `\u00xx` unless they have a short form
 * - `"`
 * - `\`
 *
 * Other entries are null.
 */
internal object JsonEscaper {

    @JvmField
    val escapeTable: Array<String?>

    init {
        val table = arrayOfNulls<String>(0x5d)
        for (c in 0x00..0x1f) {
            table[c] = "\\u" + hexDigit(c shr 12) + hexDigit(c shr 8) + hexDigit(c shr 4) + hexDigit(c)
        }
        table['"'.toInt()] = "\\\""
        table['\\'.toInt()] = "\\\\"
        table['\t'.toInt()] = "\\t"
        table['\b'.toInt()] = "\\b"
        table['\n'.toInt()] = "\\n"
        table['\r'.toInt()] = "\\r"
        table['\u000C'.toInt()] = "\\f"
        escapeTable = table

        val flags = ByteArray(0x5d)
        for (c in 0x00..0x1f) {
            flags[c] = 1
        }
        flags['"'.toInt()] = '"'.toByte()
        flags['\\'.toInt()] = '\\'.toByte()
        flags['\t'.toInt()] = 't'.toByte()
        flags['\b'.toInt()] = 'b'.toByte()
        flags['\n'.toInt()] = 'n'.toByte()
        flags['\r'.toInt()] = 'r'.toByte()
        flags['\u000C'.toInt()] = 'f'.toByte()

    }

    /**
     * Escape [value] for JSON string and append it to [builder], wrapped in quotes.
     * Use [escapeTable].
     */
    @JvmStatic
    fun appendQuoted(builder: StringBuilder, value: String) {
        builder.append('"')
        var lastPos = 0
        for (pos in value.indices) {
            val c = value[pos]
            if (c.code < escapeTable.size && escapeTable[c.code] != null) {
                builder.append(value, lastPos, pos)
                builder.append(escapeTable[c.code])
                lastPos = pos + 1
            }
        }
        if (lastPos != 0) {
            builder.append(value, lastPos, value.length)
        } else {
            builder.append(value)
        }
        builder.append('"')
    }

    /** Returns the lowercase hex digit for the lowest four bits of [n]. */
    @JvmStatic
    fun hexDigit(n: Int): Char {
        val nibble = 0xf and n
        return if (nibble < 10) '0' + nibble else 'a' + nibble - 10
    }
}
