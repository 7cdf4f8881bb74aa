/*
 * Probes a remote MP4 for its duration and video size without downloading the whole file. probeUrl
 * gets the file length with a HEAD request, then fetches the first MiB with a Range GET and walks
 * its boxes with parseMetadata. parseMetadata hands mvhd and tkhd payloads to parseMvhd and
 * parseTkhd, which read fields through readBigEndianInt. If the head lacks a duration or a width,
 * probeUrl fetches the last MiB, steps to its moov box and walks again. There is no shared state,
 * and failures come back as null or empty fields rather than exceptions.
 */
package app.ui

import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.net.URL

/**
 * Lightweight MP4 metadata parser.
 * Reads moov/mvhd (duration, timescale) and moov/trak/tkhd (width, height)
 * without loading the entire file via HTTP Range requests.
 */
object Mp4Probe {

    /**
     * A field stays null when the walk did not find it, and durationSeconds is truncated to whole
     * seconds.
     */
    data class MP4Metadata(
        val durationSeconds: Int? = null,
        val width: Int? = null,
        val height: Int? = null,
        val timescale: Int? = null
    )

    // Read a range of bytes from HTTP URL, return as byte[].
    fun fetchRange(start: Long, end: Long, urlStr: String, referer: String?): ByteArray? {
        /**
         * Any failure, including a malformed URL or a timeout, is caught below and yields null.
         */
        try {
            val url = URL(urlStr)
            val conn = url.openConnection() as HttpURLConnection
            conn.requestMethod = "GET"
            conn.connectTimeout = 10000
            conn.readTimeout = 10000
            conn.setRequestProperty("User-Agent", "Mozilla/5.0")
            // Both ends of the range are inclusive, so bytes=0-1048575 asks for 1048576 bytes.
            conn.setRequestProperty("Range", "bytes=$start-$end")
            referer?.let { conn.setRequestProperty("Referer", it) }
            conn.connect()

            val responseCode = conn.responseCode
            // A 200 means the server sent the whole body, but the read loop still stops after the
            // requested byte count.
            if (responseCode != 200 && responseCode != 206) {
                conn.disconnect()
                return null
            }

            val inputStream = conn.inputStream
            try {
                // Add one because the range is inclusive.
                val contentLength = (end - start + 1).toInt()
                val buffer = ByteArray(8192)
                val baos = ByteArrayOutputStream()
                var totalRead = 0
                while (totalRead < contentLength) {
                    // Each read is capped so no more than contentLength bytes are kept; if the
                    // stream ends early, fewer bytes are returned.
                    val read = inputStream.read(buffer, 0, minOf(buffer.size, contentLength - totalRead))
                    if (read == -1) break
                    baos.write(buffer, 0, read)
                    totalRead += read
                }
                val bytes = baos.toByteArray()
                return bytes
            } finally {
                inputStream.close()
                conn.disconnect()
            }
        } catch (e: Exception) {
            return null
        }
    }

    // HEAD request to get Content-Length.
    fun fetchContentLength(urlStr: String, referer: String?): Long {
        try {
            val url = URL(urlStr)
            val conn = url.openConnection() as HttpURLConnection
            conn.requestMethod = "HEAD"
            conn.connectTimeout = 5000
            conn.readTimeout = 5000
            conn.setRequestProperty("User-Agent", "Mozilla/5.0")
            referer?.let { conn.setRequestProperty("Referer", it) }
            conn.connect()
            // This is -1 when the server sends no Content-Length, and probeUrl then skips the tail
            // fetch.
            val length = conn.contentLengthLong
            conn.disconnect()
            return length
        } catch (e: Exception) {
            return -1L
        }
    }

    // Walk the boxes for metadata, recursing into moov and trak (no trun/stsd parsing).
    fun parseMetadata(data: ByteArray): MP4Metadata {
        var durationSec: Int? = null
        var timescale: Int? = null
        var width: Int? = null
        var height: Int? = null

        var offset = 0
        val total = data.size

        // Each box header needs 8 bytes: a 4-byte size and a 4-byte type.
        while (offset + 8 <= total) {
            try {
                val size = readBigEndianInt(data, offset)
                val typeStr = String(data, offset + 4, 4, Charsets.US_ASCII)
                // A size of 0 or 1 stops the walk, as does anything under 8. A box may run up to
                // 1,000,000 bytes past the buffer end and still be entered, with its copy clamped
                // to the buffer, as when the 1 MiB head cuts a moov short.
                if (size < 8 || size > total - offset + 1000000) break

                when (typeStr) {
                    "moov" -> {
                        // Recurse into moov children
                        val child = parseMetadata(data.copyOfRange(offset + 8, minOf(offset + size, total)))
                        // The moov result replaces all four fields, including with nulls.
                        durationSec = child.durationSeconds
                        width = child.width
                        height = child.height
                        timescale = child.timescale
                    }
                    "mvhd" -> {
                        // The 8-byte box header is skipped, so the parsers see only the payload.
                        val p = parseMvhd(data, offset + 8, size - 8)
                        durationSec = p.first
                        timescale = p.second
                    }
                    "trak" -> {
                        val child = parseMetadata(data.copyOfRange(offset + 8, minOf(offset + size, total)))
                        // Only the first trak with a positive width is used, so later tracks
                        // cannot overwrite it.
                        if (child.width != null && child.width > 0 && width == null) {
                            width = child.width
                            height = child.height
                        }
                    }
                    "tkhd" -> {
                        val p = parseTkhd(data, offset + 8, size - 8)
                        val first = p.first
                        if (first != null && first > 0 && width == null) {
                            width = first
                            height = p.second
                        }
                    }
                }

                // The walk stops once duration, width and height are all known; timescale is not
                // required.
                if (durationSec != null && width != null && height != null) break
                // If size runs past the buffer, the loop condition ends the walk.
                offset += size
            } catch (e: Exception) {
                // An out-of-range read, such as a truncated box at the buffer end, ends the walk
                // and keeps what was found so far.
                break
            }
        }

        return MP4Metadata(durationSec, width, height, timescale)
    }

    // Parse mvhd: duration (in seconds) and timescale.
    fun parseMvhd(data: ByteArray, offset: Int, size: Int): Pair<Int?, Int?> {
        if (size < 20) return null to null
        try {
            // Version 1 has 8-byte creation and modification times, which puts timescale at 20 and
            // a 64-bit duration at 24. Version 0 has 4-byte times, so they sit at 12 and 16.
            val version = data[offset].toInt() and 0xFF
            return if (version == 1) {
                val timescale = readBigEndianInt(data, offset + 20)
                val duration = ((data[offset + 24].toLong() and 0xFF) shl 56) or
                    ((data[offset + 25].toLong() and 0xFF) shl 48) or
                    ((data[offset + 26].toLong() and 0xFF) shl 40) or
                    ((data[offset + 27].toLong() and 0xFF) shl 32) or
                    ((data[offset + 28].toLong() and 0xFF) shl 24) or
                    ((data[offset + 29].toLong() and 0xFF) shl 16) or
                    ((data[offset + 30].toLong() and 0xFF) shl 8) or
                    (data[offset + 31].toLong() and 0xFF)
                // For example, a duration of 90000 at timescale 1000 gives 90 seconds; a timescale
                // of zero or below returns both values as null.
                if (timescale > 0) (duration / timescale).toInt() to timescale else null to null
            } else {
                val timescale = readBigEndianInt(data, offset + 12)
                // The mask keeps a duration at or above 2^31 positive.
                val duration = readBigEndianInt(data, offset + 16).toLong() and 0xFFFFFFFFL
                if (timescale > 0) (duration / timescale).toInt() to timescale else null to null
            }
        } catch (e: Exception) {
            return null to null
        }
    }

    // Parse tkhd: width and height (offsets from the start of the tkhd payload).
    // 16.16 fixed point format (width << 16).
    fun parseTkhd(data: ByteArray, offset: Int, size: Int): Pair<Int?, Int?> {
        if (size < 84) return null to null
        try {
            val version = data[offset].toInt() and 0xFF
            val widthOffset: Int
            val heightOffset: Int
            // The 8-byte times in version 1 move width and height 12 bytes later than in version
            // 0.
            if (version == 1) {
                widthOffset = offset + 88
                heightOffset = offset + 92
            } else {
                widthOffset = offset + 76
                heightOffset = offset + 80
            }
            // This keeps both fields inside the box size given by the caller.
            if (heightOffset + 4 > offset + size) return null to null
            val widthFixed = readBigEndianInt(data, widthOffset)
            val heightFixed = readBigEndianInt(data, heightOffset)
            // Fixed 16.16 format: integer part is high 16 bits
            val w = widthFixed ushr 16
            // For example, 0x07800000 shifted right by 16 gives 1920.
            val h = heightFixed ushr 16
            // A dimension of zero, as in a track with no picture, or one above 9999 rejects both.
            return if (w in 1..9999 && h in 1..9999) w to h else null to null
        } catch (e: Exception) {
            return null to null
        }
    }

    // Big-endian int32 helper.
    fun readBigEndianInt(data: ByteArray, offset: Int): Int {
        return ((data[offset].toInt() and 0xFF) shl 24) or
            ((data[offset + 1].toInt() and 0xFF) shl 16) or
            ((data[offset + 2].toInt() and 0xFF) shl 8) or
            (data[offset + 3].toInt() and 0xFF)
    }

    // Extract MP4 metadata from a URL by fetching only head + tail bytes.
    fun probeUrl(url: String, referer: String?): MP4Metadata? {
        try {
            // Get file size
            val length = fetchContentLength(url, referer)

            // Fetch first 1MB — may contain full moov for faststart files
            val headData = fetchRange(0, 1048575, url, referer)
            // If the head fetch fails, an empty result goes on to the tail attempt.
            val meta = if (headData != null && headData.isNotEmpty()) {
                parseMetadata(headData)
            } else {
                MP4Metadata()
            }

            // Only duration and width are checked here; height may still be null.
            if (meta.durationSeconds != null && meta.width != null) {
                return meta
            }

            // Fallback: try tail if head didn't have full moov
            if (length > 0) {
                // This takes the last 1048576 bytes, or the whole file if it is smaller.
                val tailStart = maxOf(0L, length - 1048576)
                val tailData = fetchRange(tailStart, length - 1, url, referer)
                if (tailData != null && tailData.isNotEmpty()) {
                    // The tail starts inside mdat: the walk starts at the moov box's header.
                    val moovAt = String(tailData, Charsets.ISO_8859_1).indexOf("moov") - 4
                    val tailMeta = parseMetadata(if (moovAt >= 0) tailData.copyOfRange(moovAt, tailData.size) else tailData)
                    // The tail is accepted with either field, while the head needed both.
                    if (tailMeta.durationSeconds != null || tailMeta.width != null) {
                        return tailMeta
                    }
                }
            }

            // Return what we got, even if partial
            return meta
        } catch (e: Exception) {
            // Network failures inside the fetch helpers do not reach this catch; they lead to an
            // empty or partial result instead.
            return null
        }
    }
}
