/*
 * Growable ShortArray buffer whose build returns the first size elements of data.
 */
package app.ui

@PublishedApi
internal class ShortBuffer : ArrayBuilder<ShortArray>() {
    var data: ShortArray = ShortArray(0)

    @JvmField
    var size: Int = 0

    override fun build(): ShortArray = data.copyOf(size)

    override fun ensureCapacity(minCapacity: Int) {
        if (data.size < minCapacity) {
            // Capacity at least doubles, so capacity 8 asked for 9 becomes 16, and an empty buffer
            // grows to exactly minCapacity.
            data = data.copyOf(minCapacity.coerceAtLeast(data.size * 2))
        }
    }

    override fun getSize(): Int = size
}
