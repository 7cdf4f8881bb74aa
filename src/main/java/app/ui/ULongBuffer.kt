/*
 * Growable buffer storing unsigned longs as signed bit patterns.
 */
package app.ui

import kotlin.ExperimentalUnsignedTypes

@ExperimentalUnsignedTypes
@PublishedApi
internal class ULongBuffer : ArrayBuilder<ULongArray>() {
    lateinit var values: LongArray

    @JvmField
    var size: Int = 0

    override fun getSize(): Int = size

    override fun ensureCapacity(requiredCapacity: Int) {
        if (values.size < requiredCapacity) {
            // Grows to the larger of the request and double the current size: 10 slots with 11
            // required becomes 20.
            values = values.copyOf(requiredCapacity.coerceAtLeast(values.size * 2))
        }
    }

    override fun build(): ULongArray {
        val copy = values.copyOf(size)
        return copy.asULongArray()
    }
}
