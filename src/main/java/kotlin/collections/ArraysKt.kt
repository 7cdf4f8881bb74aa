@file:JvmName("AppArraysKt")
@file:JvmMultifileClass

package kotlin.collections


/**
 * The array must be sorted ascending. A miss returns -(insertion point) - 1, e.g. [1, 3, 5]
 * searching 4 gives -3.
 */
public fun a(array: FloatArray, element: Float): Int = array.binarySearch(element)

/**
 * Copies [startIndex, endIndex) into destination from destinationOffset. It throws
 * IndexOutOfBoundsException if either range falls outside its array.
 */
@SinceKotlin("1.3")
public fun b(source: CharArray, destination: CharArray, destinationOffset: Int, startIndex: Int, endIndex: Int) {
    source.copyInto(destination, destinationOffset, startIndex, endIndex)
}

@SinceKotlin("1.3")
public fun c(source: FloatArray, destination: FloatArray, destinationOffset: Int, startIndex: Int, endIndex: Int) {
    source.copyInto(destination, destinationOffset, startIndex, endIndex)
}

@SinceKotlin("1.3")
public fun d(source: IntArray, destination: IntArray, destinationOffset: Int, startIndex: Int, endIndex: Int) {
    source.copyInto(destination, destinationOffset, startIndex, endIndex)
}

@SinceKotlin("1.3")
public fun e(source: LongArray, destination: LongArray, destinationOffset: Int, startIndex: Int, endIndex: Int) {
    source.copyInto(destination, destinationOffset, startIndex, endIndex)
}

@SinceKotlin("1.3")
public fun f(source: ShortArray, destination: ShortArray, destinationOffset: Int, startIndex: Int, endIndex: Int) {
    source.copyInto(destination, destinationOffset, startIndex, endIndex)
}

/**
 * Writes from index 0 of destination.
 */
public fun g(source: ByteArray, destination: ByteArray, startIndex: Int, endIndex: Int) {
    source.copyInto(destination, startIndex = startIndex, endIndex = endIndex)
}

// A set bit of [mask] selects the default value of the matching copyInto parameter.
public fun h(source: FloatArray, destination: FloatArray, endIndex: Int, mask: Int): FloatArray =
    source.copyInto(destination, 0, 0, if ((mask and 8) != 0) source.size else endIndex)

// A set bit of [mask] selects the default value of the matching copyInto parameter.
public fun i(source: IntArray, destination: IntArray, destinationOffset: Int, endIndex: Int, mask: Int): IntArray =
    source.copyInto(
        destination,
        if ((mask and 2) != 0) 0 else destinationOffset,
        0,
        if ((mask and 8) != 0) source.size else endIndex,
    )

// A set bit of [mask] selects the default value of the matching copyInto parameter.
public fun j(source: Array<Any?>, destination: Array<Any?>, destinationOffset: Int, endIndex: Int, mask: Int): Array<Any?> =
    source.copyInto(
        destination,
        if ((mask and 2) != 0) 0 else destinationOffset,
        0,
        if ((mask and 8) != 0) source.size else endIndex,
    )

public fun k(array: FloatArray) {
    array.fill(0.0f)
}

// A set bit of [mask] selects the default value of the matching fill parameter.
public fun l(array: IntArray, element: Int, toIndex: Int, mask: Int) {
    // Fills [0, toIndex), e.g. toIndex 3 sets indices 0 to 2. With bit 4 set, the whole array is
    // filled.
    array.fill(element, 0, if ((mask and 4) != 0) array.size else toIndex)
}

public fun m(array: LongArray) {
    // Every element gets the same fixed value.
    array.fill(-9187201950435737472L)
}

public fun n(array: Array<Any?>, element: Any?) {
    array.fill(element)
}

/**
 * Returns null for an empty array instead of throwing.
 */
public fun o(array: IntArray): Int? = array.getOrNull(0)

public fun p(array: Array<Any?>, buffer: StringBuilder, transform: ((Any?) -> CharSequence)?) {
    // Uses the default ", " separator, e.g. [1, 2] is appended as "<1, 2>".
    array.joinTo(buffer, prefix = "<", postfix = ">", transform = transform)
}

// A set bit of [mask] selects the default value of the matching joinToString parameter.
public fun q(array: Array<Any?>, separator: String?, mask: Int): String =
    array.joinToString(
        if ((mask and 1) != 0) ", " else separator!!,
        limit = if ((mask and 8) != 0) -1 else 0,
    )

public fun r(array: IntArray, toIndex: Int) {
    // Sorts only [0, toIndex) and leaves the rest untouched. A toIndex past the size throws.
    array.sort(0, toIndex)
}

public fun s(array: Array<Any?>, comparator: Comparator<Any?>, toIndex: Int) {
    // Only [0, toIndex) is sorted, and equal elements keep their order.
    array.sortWith(comparator, 0, toIndex)
}

/**
 * Returns a new sorted list and leaves the array as it is.
 */
public fun t(array: Array<Any?>, comparator: Comparator<Any?>): List<Any?> =
    array.sortedWith(comparator)
