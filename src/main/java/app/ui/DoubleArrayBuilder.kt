/*
 * Growable DoubleArray whose live length is kept in size; build returns a copy trimmed to that
 * length.
 */
package app.ui

@PublishedApi
internal class DoubleArrayBuilder : ArrayBuilder<DoubleArray>() {
    @JvmField
    internal var buffer: DoubleArray = DoubleArray(0)

    override fun build() = buffer.copyOf(size)

    override fun getSize(): Int {
        return size
    }

    override fun ensureCapacity(capacity: Int) {
        if (buffer.size < capacity)
            // Growth at least doubles: a 4-slot buffer asked for 5 becomes 8, while an empty
            // buffer grows to exactly the requested capacity.
            buffer = buffer.copyOf(capacity.coerceAtLeast(buffer.size * 2))
    }

    @JvmField
    internal var size = 0
}
