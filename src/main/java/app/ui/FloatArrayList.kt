package app.ui

/**
 * A growable list of primitive floats.
 */
class FloatArrayList : BaseFloatArray() {
    init {
        // Capacity starts at 1 and then grows 2, 3, 4, 6, 9.
        this.array = FloatArray(1)
    }

    /**
     * Appends the specified element to the end of this list, growing the array by half when full.
     *
     * @param k the element to add.
     */
    fun add(k: Float) {
        val newSize = size + 1
        if (array.size < newSize) array = array.copyOf(
            maxOf(newSize, array.size * 3 / 2)
        )
        array[size++] = k
    }
}
