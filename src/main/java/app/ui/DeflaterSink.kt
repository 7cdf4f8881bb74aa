// Uses the library's own internal members and internal setters, which the compiler allows only with
// these suppressions.
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "INVISIBLE_SETTER")

package app.ui

import java.io.IOException
import java.util.zip.Deflater
import okio.BufferedSink
import okio.Sink
import okio.Timeout
import okio.SegmentPool
import okio.Buffer
import okio.buffer
import okio.checkOffsetAndCount

/**
 * Compresses the bytes written to it with the given Deflater and appends the compressed output to
 * the wrapped Buffer through a buffered sink. write feeds input, flush forces a sync flush, and
 * close finishes the stream and ends the deflater.
 */
class DeflaterSink(sink: Buffer, val deflater: Deflater) : Sink {
    val sink: BufferedSink = sink.buffer()
    var closed: Boolean = false

    /**
     * Runs the deflater until it reports that it needs more input, writing straight into the tail
     * segment of the sink's buffer; syncFlush selects Deflater.SYNC_FLUSH so all pending output is
     * emitted.
     */
    fun deflate(syncFlush: Boolean) {
        val buffer = this.sink.buffer
        while (true) {
            // The tail segment has at least one free byte, and the free space is 8192 minus its
            // limit; for example, a limit of 8000 leaves room for up to 192 bytes.
            val segment = buffer.writableSegment(1)
            val deflated = try {
                if (syncFlush) deflater.deflate(
                    segment.data,
                    segment.limit,
                    (8192 - segment.limit),
                    Deflater.SYNC_FLUSH
                ) else deflater.deflate(segment.data, segment.limit, (8192 - segment.limit))
            } catch (npe: NullPointerException) {
                // Deflater throws NullPointerException once end() has been called, so that case
                // surfaces as an IOException.
                throw IOException("Deflater already closed", npe)
            }
            if (deflated > 0) {
                // The bytes went directly into the segment, bypassing Buffer's write methods, so
                // both the segment limit and the buffer size must be advanced by hand.
                segment.limit += deflated
                buffer.size += deflated
                sink.emitCompleteSegments()
            } else if (deflater.needsInput()) {
                // An untouched tail segment is detached and returned to the pool, so the buffer
                // keeps no empty segment.
                if (segment.pos == segment.limit) {
                    buffer.head = segment.pop()
                    SegmentPool.recycle(segment)
                }
                return
            }
        }
    }

    override fun close() {
        if (closed) {
            return
        } else {
            // Finishing, ending the deflater and closing the sink each run even if an earlier step
            // failed; the first error is rethrown after closed is set.
            var error: Throwable? = null
            try {
                deflater.finish()
                deflate(false)
            } catch (e: Throwable) {
                error = e
            }
            try {
                deflater.end()
            } catch (e: Throwable) {
                if (error == null) {
                    error = e
                }
            }
            try {
                sink.close()
            } catch (e: Throwable) {
                if (error == null) {
                    error = e
                }
            }
            closed = true
            if (error != null) {
                throw error
            }
        }
    }

    override fun flush() {
        // A sync flush makes all data written so far decodable before the underlying sink is
        // flushed.
        deflate(true)
        sink.flush()
    }

    override fun timeout(): Timeout {
        return sink.timeout()
    }

    override fun toString(): String {
        return "DeflaterSink($sink)"
    }

    override fun write(source: Buffer, byteCount: Long) {
        // Rejects a negative byteCount or one larger than source.size.
        checkOffsetAndCount(source.size, 0L, byteCount)
        var toDeflate = byteCount
        while (toDeflate > 0L) {
            val head = source.head!!
            // Input is fed one source segment at a time without copying; with byteCount 10000 and
            // a full 8192-byte head, the chunks are 8192 and then 1808.
            val chunk = Math.min(toDeflate, (head.limit - head.pos).toLong()).toInt()
            deflater.setInput(head.data, head.pos, chunk)
            deflate(false)
            // deflate returns only when the deflater needs input, so the whole chunk has been
            // consumed before the source is advanced.
            source.size -= chunk.toLong()
            head.pos += chunk
            if (head.pos == head.limit) {
                source.head = head.pop()
                SegmentPool.recycle(head)
            }
            toDeflate -= chunk.toLong()
        }
    }
}
