/*
 * Keeps a growable char buffer and returns a copy trimmed to the recorded length.
 */
package app.ui

@PublishedApi
internal class CharArrayBuilder : ArrayBuilder<CharArray>() {
    private var buffer = CharArray(0)
    private var length = 0

    override fun getSize(): Int = length

    override fun ensureCapacity(capacity: Int) {
        if (buffer.size < capacity) {
            // Grows to at least double the current size: a size of 8 asked for 9 becomes 16, while
            // a size of 0 asked for 5 becomes 5.
            buffer = buffer.copyOf(capacity.coerceAtLeast(buffer.size * 2))
        }
    }

    override fun build(): CharArray = buffer.copyOf(length)
}
