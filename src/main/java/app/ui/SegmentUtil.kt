// Uses the library's own internal members and shows an internal library type in a public member,
// which the compiler allows only with these suppressions.
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_PARAMETER_TYPE")

package app.ui

import okio.Options
import okio.Buffer
import okio.Segment as OkioSegment

/**
 * Helpers that read okio segment internals directly, walking each segment's data from pos up to
 * limit and following next links between segments.
 */
object SegmentUtil {
    /**
     * Compares bytes from index 1 up to bytesLimit with the buffer contents starting at startPos
     * in seg; index 0 is never checked here. For example, bytes "abc" with bytesLimit 3 compares
     * only b and c. When pos reaches a segment's limit the walk moves on, and a null next throws,
     * so the whole range must be present.
     */
    fun segmentRangeEquals(
        seg: OkioSegment,
        startPos: Int,
        bytes: ByteArray,
        bytesLimit: Int,
    ): Boolean {
        var segment = seg
        var pos = startPos
        var limit = segment.limit
        var data = segment.data
        for (i in 1 until bytesLimit) {
            if (pos == limit) {
                segment = segment.next!!
                data = segment.data
                pos = segment.pos
                limit = segment.limit
            }
            if (data[pos] != bytes[i]) {
                return false
            }
            pos++
        }
        return true
    }

    /**
     * Lowercase hex digit characters as bytes, where index 0 to 15 holds that value's digit.
     */
    val HEX_DIGITS: ByteArray = "0123456789abcdef".toByteArray(Charsets.UTF_8)

    /**
     * Reads the text before index newline and consumes the terminator. If the preceding byte is a
     * carriage return (13), it is left out and two bytes are skipped. For example, "ab\r\n" with
     * newline 3 returns "ab" and consumes all four bytes.
     */
    fun readUtf8Line(buffer: Buffer, newline: Long): String {
        // Guards the lookback so an empty line at index 0 never reads index -1.
        if (newline > 0L) {
            val l = newline - 1
            if (buffer[l] == 13.toByte()) {
                val line = buffer.readString(l, Charsets.UTF_8)
                buffer.skip(2)
                return line
            }
        }
        val line = buffer.readString(newline, Charsets.UTF_8)
        buffer.skip(1)
        return line
    }

    // Walks the options trie over the buffer's segments. Returns the selected option's index,
    // -1 when nothing matches, or -2 when selectTruncated is set and the buffer ran out mid-match.
    fun selectPrefix(buffer: Buffer, options: Options, selectTruncated: Boolean): Int {
        // A null head means an empty buffer, so nothing can match.
        val segment: OkioSegment? = buffer.head
        if (segment == null) {
            return if (selectTruncated) -2 else -1
        }
        var data = segment.data
        var pos = segment.pos
        var limit = segment.limit
        val trie = options.trie
        var result = -1
        var triePos = 0
        var segment2: OkioSegment? = segment
        navigateTrie@ while (true) {
            // Each trie node begins with two ints: a negative scan length or a positive select
            // count, then the option index ending here or -1.
            val scanOrSelect = trie[triePos]
            val prefixIndex = trie[triePos + 1]
            triePos += 2
            if (prefixIndex != -1) {
                // Keeps the last option matched, so a later mismatch still returns that prefix.
                result = prefixIndex
            }
            // segment2 becomes null once the walk wraps back to the head, meaning every buffered
            // byte was consumed.
            if (segment2 == null) {
                break
            }
            if (scanOrSelect < 0) {
                // A scan node lists -scanOrSelect bytes that must all match in order.
                val trieLimit = -scanOrSelect + triePos
                while (true) {
                    val byte = data[pos].toInt() and 0xff
                    pos++
                    if (byte != trie[triePos]) {
                        return result
                    }
                    triePos++
                    val scanComplete = triePos == trieLimit
                    if (pos == limit) {
                        val nextSegment = segment2!!.next!!
                        pos = nextSegment.pos
                        limit = nextSegment.limit
                        data = nextSegment.data
                        segment2 = nextSegment
                        // The segment list is circular, so returning to the head means input
                        // ended; before the scan completes that is a truncated match.
                        if (nextSegment === segment) {
                            if (!scanComplete) {
                                break@navigateTrie
                            }
                            segment2 = null
                        }
                    }
                    if (scanComplete) {
                        val nextStep = trie[triePos]
                        // A non-negative step is an option index and ends the walk; a negative one
                        // is the negated position of the next node.
                        if (nextStep >= 0) {
                            return nextStep
                        }
                        triePos = -nextStep
                        continue@navigateTrie
                    }
                }
            } else {
                val byte = data[pos].toInt() and 0xff
                pos++
                val selectLimit = triePos + scanOrSelect
                while (true) {
                    if (triePos == selectLimit) {
                        // No candidate matched the current byte.
                        return result
                    }
                    if (byte == trie[triePos]) {
                        val nextStep = trie[triePos + scanOrSelect]
                        if (pos == limit) {
                            val nextSegment = segment2!!.next!!
                            pos = nextSegment.pos
                            limit = nextSegment.limit
                            data = nextSegment.data
                            segment2 = nextSegment
                            if (nextSegment === segment) {
                                segment2 = null
                            }
                        }
                        if (nextStep >= 0) {
                            return nextStep
                        }
                        triePos = -nextStep
                        continue@navigateTrie
                    }
                    triePos++
                }
            }
        }
        // Reached only after the input runs out.
        return if (selectTruncated) -2 else result
    }
}
