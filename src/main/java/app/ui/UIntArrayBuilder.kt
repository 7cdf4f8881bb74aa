/*
 * Builds a UIntArray from an IntArray that may have spare capacity. Only the first size slots are
 * used, and build copies exactly those.
 */
package app.ui

import kotlin.ExperimentalUnsignedTypes
import kotlin.PublishedApi

@PublishedApi
@ExperimentalUnsignedTypes
internal class UIntArrayBuilder : ArrayBuilder<UIntArray>() {
    @JvmField
    var elements = IntArray(0)
    @JvmField
    var size = 0

    override fun build(): UIntArray = elements.copyOf(size).asUIntArray()

    override fun getSize(): Int = size

    override fun ensureCapacity(capacity: Int) {
        if (elements.size < capacity) {
            // Grows to at least double: a capacity of 9 needed with 8 slots gives 16.
            elements = elements.copyOf(capacity.coerceAtLeast(elements.size * 2))
        }
    }
}
