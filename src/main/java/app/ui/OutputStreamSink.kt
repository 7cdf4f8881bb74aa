// Uses the library's own internal members and internal setters, which the compiler allows only with
// these suppressions.
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "INVISIBLE_SETTER")

package app.ui

import java.io.OutputStream
import okio.SegmentPool
import okio.Buffer
import okio.Timeout as OkioTimeout
import okio.Sink as SinkLike
import okio.checkOffsetAndCount

/**
 * An Okio sink that writes buffered bytes to an OutputStream.
 */
class OutputStreamSink(
    val out: OutputStream,
    val timeout: OkioTimeout
) : SinkLike {
    /**
     * Drains byteCount bytes from the front of source, one segment at a time, checking the timeout
     * before each write. Fully consumed segments are unlinked and returned to the pool.
     */
    override fun write(source: Buffer, byteCount: Long) {
        // Throws when byteCount is negative or exceeds source.size.
        checkOffsetAndCount(source.size, 0L, byteCount)
        var remaining = byteCount
        while (remaining > 0) {
            timeout.throwIfReached()
            val head = source.head!!
            val toCopy = minOf(remaining, (head.limit - head.pos).toLong()).toInt()
            out.write(head.data, head.pos, toCopy)
            head.pos += toCopy
            remaining -= toCopy.toLong()
            // pos and size are updated only after a successful write, so a throw leaves the
            // unwritten bytes in the buffer.
            source.size -= toCopy.toLong()
            if (head.pos == head.limit) {
                source.head = head.pop()
                SegmentPool.recycle(head)
            }
        }
    }

    override fun flush() = out.flush()
    override fun close() = out.close()
    override fun timeout(): OkioTimeout = timeout
    override fun toString(): String = "sink($out)"
}
