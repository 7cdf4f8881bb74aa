/*
 * Implements okio's FileHandle over a java.nio FileChannel. The public FileHandle operations
 * delegate to these protected hooks. Every hook is synchronized on this handle because reads,
 * writes and growing resizes first move the channel's single shared position.
 */
package app.ui

import java.nio.ByteBuffer
import java.nio.channels.FileChannel
import okio.FileHandle

/** A [FileHandle] for reading from a [FileChannel]. */
class FileChannelDataSource(writable: Boolean, private val fileChannel: FileChannel) : FileHandle(writable) {
    @Synchronized
    override fun protectedSize(): Long {
        return fileChannel.size()
    }

    @Synchronized
    override fun protectedRead(position: Long, buffer: ByteArray, offset: Int, length: Int): Int {
        // Setting the position and then reading must happen under one lock, or another thread
        // could move the position between the two steps.
        fileChannel.position(position)

        val byteBuffer = ByteBuffer.wrap(buffer, offset, length)
        var totalBytesRead = 0

        // A single channel read may return fewer bytes than asked for, so reading repeats until
        // length bytes arrive or the file ends.
        while (totalBytesRead < length) {
            val bytesRead = fileChannel.read(byteBuffer)
            // End of file: -1 only when nothing was read yet; otherwise the partial count is
            // returned, e.g. asking for 10 with 4 left returns 4 and the next call returns -1.
            if (bytesRead == -1) {
                if (totalBytesRead == 0) return -1
                break
            }
            totalBytesRead += bytesRead
        }

        return totalBytesRead
    }

    @Synchronized
    override fun protectedWrite(position: Long, buffer: ByteArray, offset: Int, length: Int) {
        fileChannel.position(position)
        fileChannel.write(ByteBuffer.wrap(buffer, offset, length))
    }

    @Synchronized
    override fun protectedFlush() {
        // force(true) pushes both file content and metadata to the storage device.
        fileChannel.force(true)
    }

    /** Growing writes zeros past the end; shrinking truncates. */
    @Synchronized
    override fun protectedResize(size: Long) {
        // Example: growing from 100 to 150 writes 50 zero bytes at offset 100; shrinking to 60
        // truncates; an equal size calls truncate, which leaves the file unchanged.
        val currentSize = fileChannel.size()
        val delta = size - currentSize
        if (delta > 0) {
            protectedWrite(currentSize, ByteArray(delta.toInt()), 0, delta.toInt())
        } else {
            fileChannel.truncate(size)
        }
    }

    @Synchronized
    override fun protectedClose() {
        fileChannel.close()
    }
}
