/*
 * Collects unsigned bytes in a growable UByteArray whose filled length is tracked by position;
 * build returns a copy cut to exactly position elements.
 */
package app.ui

import kotlin.ExperimentalUnsignedTypes
import kotlin.PublishedApi
import kotlin.UByteArray

@ExperimentalUnsignedTypes
@PublishedApi
internal class ByteArrayBuilder2 : ArrayBuilder<UByteArray>() {
    var buffer = UByteArray(0)
    var position = 0

    override fun build(): UByteArray = buffer.copyOf(position)

    override fun ensureCapacity(requiredCapacity: Int) {
        if (buffer.size < requiredCapacity) {
            // Grows to whichever is larger, the request or double the size: size 4 needing 5
            // becomes 8, size 0 needing 3 becomes 3.
            buffer = buffer.copyOf(requiredCapacity.coerceAtLeast(buffer.size * 2))
        }
    }

    override fun getSize(): Int = position
}
