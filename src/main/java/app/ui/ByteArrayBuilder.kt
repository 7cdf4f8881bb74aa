package app.ui

/** IMPLEMENTATION DETAIL: a builder that operates directly with a byte array. */
@PublishedApi
internal class ByteArrayBuilder : ArrayBuilder<ByteArray>() {
    /** The buffer used to store the builder content. */
    lateinit var buffer: ByteArray
    /** The number of elements inside the buffer. */
    var count = 0

    /** Returns a copy of the used part of the buffer. */
    override fun build(): ByteArray = buffer.copyOf(count)

    override fun getSize(): Int = count

    /** Ensure the buffer can contain at least `index` elements. */
    override fun ensureCapacity(index: Int) {
        // Grows to the larger of index and double the size, e.g. 8 asked for 10 gives 16, asked
        // for 20 gives 20.
        if (buffer.size < index) buffer = buffer.copyOf(index.coerceAtLeast(2*buffer.size))
    }
}
