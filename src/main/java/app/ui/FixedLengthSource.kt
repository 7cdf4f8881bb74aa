/*
 * Counts bytes read from a wrapped source against expectedLength and throws IOException when the
 * stream ends short or runs past it; with enforceLength set, reads are capped so they stop exactly
 * there.
 */
package app.ui

import java.io.IOException
import okio.ForwardingSource
import okio.Source
import okio.Buffer

class FixedLengthSource(
  delegate: Source,
  val expectedLength: Long,
  val enforceLength: Boolean,
) : ForwardingSource(delegate) {
  var bytesRead = 0L

  override fun read(sink: Buffer, byteCount: Long): Long {
        val toRead = if (bytesRead > expectedLength) {
            0L
        } else if (enforceLength) {
            val remaining = expectedLength - bytesRead
            // Once the count reaches expectedLength, this reports end of stream without reading
            // from the delegate.
            if (remaining == 0L) return -1L
            minOf(byteCount, remaining)
        } else byteCount

    val result = super.read(sink, toRead)
    if (result != -1L) {
      bytesRead += result
    }
    if ((bytesRead < expectedLength && result == -1L) || bytesRead > expectedLength) {
      // Before throwing, the bytes past expectedLength are cut from the end of sink; for example,
      // a sink holding 12 bytes after overshooting by 2 keeps its first 10.
      if (result > 0 && bytesRead > expectedLength) {
        val overByteCount = bytesRead - expectedLength
        val trimToOffset = sink.size - overByteCount
        val trimmed = Buffer().apply {
          writeAll(sink)
        }
        sink.write(trimmed, trimToOffset)
        trimmed.clear()
      }
      throw IOException("expected $expectedLength bytes but got $bytesRead")
    }
    return result
  }
}
