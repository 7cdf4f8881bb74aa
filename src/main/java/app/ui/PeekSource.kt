// Uses the library's own internal members and shows an internal library type in a public member,
// which the compiler allows only with these suppressions.
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_PROPERTY_TYPE")

package app.ui

import okio.BufferedSource
import okio.Source
import okio.Buffer
import okio.Timeout as OkioTimeout

/**
 * Reads the upstream buffer without consuming it; pos counts the bytes already peeked.
 */
class PeekSource(val upstream: BufferedSource) : Source {
    val buffer = upstream.buffer
    var segment = buffer.head
    var segmentPos = if ((segment != null)) ((segment)?.pos)!! else -1
    var pos = 0L

    var closed = false

    override fun read(sink: Buffer, byteCount: Long): Long {
        require(byteCount >= 0L) { "byteCount < 0: $byteCount" }
        check(!closed) { "closed" }

        // Source becomes invalid if the first segment has changed or if its pos has advanced.
        check(
            ((segment == null
                ) || ((segment == this@PeekSource.buffer.head
                    ) && (segment == null || segmentPos == (((this@PeekSource.buffer.head)?.pos)!!)))
                ))
        { "Peek source is invalid because upstream source was used" }

        if (byteCount == 0L) return 0L
        // Asks for at least one byte past pos to be buffered; false means upstream is exhausted.
        if (!upstream.request(pos + 1)) {
            return -1L
        }
        // Captures the head segment on the first read after an empty buffer.
        if (segment == null && this@PeekSource.buffer.head != null) {
            val nextSegment = this@PeekSource.buffer.head
            segment = nextSegment
            segmentPos = (nextSegment)?.pos!!
        }
        // E.g. 10 bytes buffered, pos 4 and byteCount 100 copy 6 bytes.
        val toCopy = minOf(byteCount, (this@PeekSource.buffer.size - pos))

        this@PeekSource.buffer.copyTo(sink, pos, toCopy)
        pos += toCopy
        return toCopy
    }

    override fun timeout(): OkioTimeout {
        return upstream.timeout()
    }

    override fun close() {
        closed = true
    }
}
