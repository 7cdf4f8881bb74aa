// Uses the library's own internal members, which the compiler allows only with these suppressions.
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package app.ui

import okio.ByteString
import okio.Buffer
import okio.Path as Logger2
import okio.ByteString.Companion.encodeUtf8

/**
 * Path helpers over the raw UTF-8 bytes of okio paths that accept both slash and backslash
 * separators, UNC roots and drive letters.
 */
internal object PathUtils {
    val SLASH = "/".encodeUtf8()
    val BACKSLASH = "\\".encodeUtf8()
    val DIRECTORY_SEPARATORS = "/\\".encodeUtf8()
    val DOT = ".".encodeUtf8()
    val DOT_DOT = "..".encodeUtf8()

    /**
     * Returns the byte length of the path's root, or -1 for a relative or empty path; "/a" gives
     * 1, "C:\x" gives 3, and "C:x" gives -1.
     */
    fun rootLength(path: Logger2): Int {
        if (path.bytes.size == 0) {
            return -1
        }

        if (path.bytes[0] == '/'.toByte()) {
            return 1
        }

        if (path.bytes[0] == '\\'.toByte()) {
            // A bare two-byte "\\" fails the size check and falls through to a root of 1.
            if (
                path.bytes.size > 2 &&
                path.bytes[1] == '\\'.toByte()
            ) {
                val uncIndex = path.bytes.indexOf(
                    other = BACKSLASH,
                    fromIndex = 2
                )
                // For "\\srv\x" the root ends at the backslash at index 5; with no later
                // backslash, as in "\\srv", the whole path is root.
                if (uncIndex == -1) {
                    return path.bytes.size
                } else {
                    return uncIndex
                }
            }
            return 1
        }

        if (
            path.bytes.size > 2 &&
            path.bytes[1] == ':'.toByte() &&
            path.bytes[2] == '\\'.toByte()
        ) {
            val c = path.bytes[0]
            if (c in 'a'.toByte()..'z'.toByte() ||
                c in 'A'.toByte()..'Z'.toByte()
            ) {
                return 3
            }
        }

        return -1
    }

    fun resolve(
        base: Logger2,
        child: Logger2,
        normalize: Boolean
    ): Logger2 {
        // A rooted child or one with a volume letter replaces base entirely.
        if (rootLength(child) != -1 || child.volumeLetter != null) return child

        // Base's separator wins, then the child's, then the platform default; a path containing
        // any slash counts as slash-separated.
        val separator =
            findSeparator(base) ?: findSeparator(child) ?: separatorFromString(Logger2.DIRECTORY_SEPARATOR)

        val resolved = Buffer().apply {
            write(base.bytes)
            // An empty base adds no separator, so the result is just the child.
            if (size > 0L) write(separator)
            write(child.bytes)
        }

        return normalize(resolved, normalize)
    }

    fun findSeparator(path: Logger2): ByteString? {
        return if (path.bytes.indexOf(SLASH) != -1) SLASH
        else if (path.bytes.indexOf(BACKSLASH) != -1) BACKSLASH
        else null
    }

    /**
     * Consumes buffer and rebuilds it: collapses repeated separators, drops "." and empty
     * segments, and resolves "..", which may climb only when allowEscape is true.
     */
    fun normalize(
        buffer: Buffer,
        allowEscape: Boolean
    ): Logger2 {
        val result = Buffer()
        var rootNs = 0
        var separator: ByteString? = null

        // Counts leading separators; the first one also fixes the separator style of the result.
        while (buffer.rangeEquals(0, SLASH) || buffer.rangeEquals(0, BACKSLASH)) {
            val byte = buffer.readByte()
            if (separator == null) separator = separatorFromByte(byte)
            rootNs++
        }

        // Two or more leading backslashes form a UNC root written as two, while "///a" keeps a
        // single slash and becomes "/a".
        val isUncRoot = rootNs >= 2 && separator == BACKSLASH
        if (isUncRoot) {
            result.write(separator!!)
            result.write(separator)
        } else if (rootNs > 0) {
            result.write(separator!!)
        } else {

            // A relative path takes its separator from the first one found later, or the platform
            // default if it has none.
            val index = buffer.indexOfElement(DIRECTORY_SEPARATORS)
            if (separator == null) {
                separator = if (index == -1L) {
                    separatorFromString(Logger2.DIRECTORY_SEPARATOR)
                } else {
                    separatorFromByte(buffer[index])
                }
            }


            // A drive prefix is moved into result: with the backslash at index 2, "C:\x" copies
            // "C:\"; otherwise "C:x" copies just "C:".
            if (separator == BACKSLASH && buffer.size >= 2 && buffer[1] == ':'.code.toByte()) {
                val char = buffer[0].toChar()
                if (char in 'a'..'z' || char in 'A'..'Z') {
                    if (index == 2L) {
                        result.write(buffer, 3)
                    } else {
                        result.write(buffer, 2)
                    }
                }
            }
        }

        // Any written root or drive prefix marks the path as anchored, which stops ".." from
        // climbing above it.
        val mustStartWithSlash = result.size > 0

        val segments = mutableListOf<ByteString>()

        while (!buffer.exhausted()) {
            val nextSlash = buffer.indexOfElement(DIRECTORY_SEPARATORS)
            val segment = if (nextSlash == -1L) {
                buffer.readByteString(buffer.size)
            } else {
                val s = buffer.readByteString(nextSlash)
                buffer.readByte()
                s
            }

            when (segment) {
                DOT_DOT -> {
                    // A leading ".." under a root is dropped, so "/../a" becomes "/a".
                    if (mustStartWithSlash && segments.isEmpty()) continue

                    // With allowEscape, "a/b/../c" gives "a/c", while relative "../a" keeps its
                    // ".."; without it, every ".." is kept except a leading one under a root.
                    if (allowEscape &&
                        (mustStartWithSlash || segments.isNotEmpty() && segments.last() != DOT_DOT)
                    ) {
                        // Under a UNC root the first segment is the server name, and ".." never
                        // removes it.
                        if (isUncRoot && segments.size == 1) continue
                        segments.removeAt(segments.lastIndex)
                    } else {
                        segments.add(segment)
                    }
                }

                DOT, ByteString.EMPTY -> Unit
                else -> segments.add(segment)
            }
        }

        // Segments are joined after the root, so "/" plus a and b gives "/a/b".
        for (i in segments.indices) {
            if (i > 0) result.write(separator)
            result.write(segments[i])
        }

        // A path that reduces to nothing, such as "a/..", becomes ".".
        if (result.size == 0L) {
            result.write(DOT)
        }

        return Logger2(result.readByteString(result.size))
    }

    /**
     * Any byte other than the two separators throws.
     */
    fun separatorFromByte(byte: Byte): ByteString = when (byte) {
        '/'.toByte() -> SLASH
        '\\'.toByte() -> BACKSLASH
        else -> throw IllegalArgumentException("not a directory separator: $byte")
    }

    fun separatorFromString(s: String): ByteString = when (s) {
        "/" -> SLASH
        "\\" -> BACKSLASH
        else -> throw IllegalArgumentException("not a directory separator: $s")
    }
}
