/*
 * Iterates over a serial descriptor's element descriptors in index order.
 */
package app.ui

import kotlinx.serialization.descriptors.SerialDescriptor

class ReadOnlyListIterator(private val descriptor: SerialDescriptor) : Iterator<Any?> {
    private var remaining = descriptor.elementsCount

    /**
     * Post-decrement reads remaining before lowering it, so with 3 elements successive calls fetch
     * indices 0, 1 and 2.
     */
    override fun next(): Any? = descriptor.getElementDescriptor(descriptor.elementsCount - remaining--)

    override fun hasNext(): Boolean = remaining > 0

    fun remove() {
        throw UnsupportedOperationException("Operation is not supported for read-only collection")
    }
}
