package app.ui

/**
 * Base of the project's primitive array builders (as kotlinx.serialization's PrimitiveArrayBuilder):
 * a growable buffer of which the first [getSize] elements count.
 */
abstract class ArrayBuilder<Array> {
    /** The number of elements appended so far. */
    abstract fun getSize(): Int

    /** Grows the buffer so it holds at least [requiredCapacity] elements. */
    abstract fun ensureCapacity(requiredCapacity: Int = getSize() + 1)

    /** A copy of the appended elements, without the spare capacity. */
    abstract fun build(): Array
}
