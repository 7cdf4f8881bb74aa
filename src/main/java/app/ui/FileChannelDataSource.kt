package app.ui

import java.nio.ByteBuffer
import java.nio.channels.FileChannel
import androidx.media3.datasource.DataSource

/** A [DataSource] for reading from a [FileChannel]. */
class FileChannelDataSource(writable: Boolean, private val fileChannel: FileChannel) : DataSource() {
    /**
     * Synchronized because read sets the shared channel position and then reads, and those steps
     * must not interleave.
     */
    @Synchronized
    override fun size(): Long {
        return fileChannel.size()
    }

    @Synchronized
    override fun read(position: Long, buffer: ByteArray, offset: Int, length: Int): Int {
        fileChannel.position(position)

        val byteBuffer = ByteBuffer.wrap(buffer, offset, length)
        var totalBytesRead = 0

        // FileChannel.read may return fewer bytes than asked, so reading loops. Asking for 100
        // with 60 left returns 60.
        while (totalBytesRead < length) {
            val bytesRead = fileChannel.read(byteBuffer)
            if (bytesRead == -1) {
                // -1 only when end of file comes before any byte.
                if (totalBytesRead == 0) return -1
                break
            }
            totalBytesRead += bytesRead
        }

        return totalBytesRead
    }

    @Synchronized
    override fun close() {
        fileChannel.close()
    }
}
