/*
 * Top-level functions that each pass one call to a standard Kotlin collection function, using
 * fixed or passed-in arguments. The mask-taking functions use the library default for each set
 * bit. Most return the library's result unchanged, while the add, remove, retain and windowed
 * wrappers return nothing.
 */
@file:JvmName("AppCollectionsKt")
@file:JvmMultifileClass

package kotlin.collections

import java.util.TreeSet

public fun a(collection: MutableCollection<Any?>, elements: Iterable<Any?>) {
    collection.addAll(elements)
}

public fun b(collection: MutableCollection<Any?>, elements: Sequence<Any?>) {
    collection.addAll(elements)
}

public fun c(collection: MutableCollection<Any?>, elements: Array<Any?>) {
    collection.addAll(elements)
}

/**
 * Searches only indices 0 until toIndex. comparison must return a negative, zero or positive value
 * for elements before, at or after the target, and a miss gives -(insertion point) - 1.
 */
public fun d(deque: ArrayDeque<Any?>, toIndex: Int, comparison: (Any?) -> Int): Int =
    deque.binarySearch(0, toIndex, comparison)

/**
 * The list must be sorted ascending, and a null element compares smaller than any value.
 */
public fun <T : Comparable<T>> e(list: List<T?>, element: T?): Int = list.binarySearch(element)

public fun f(list: List<Any?>, comparison: (Any?) -> Int): Int = list.binarySearch(comparison = comparison)

/**
 * Splits the list into lists of 500; for example, 1201 elements give sizes 500, 500 and 201.
 */
@SinceKotlin("1.2")
public fun g(list: ArrayList<Any?>): List<List<Any?>> = list.chunked(500)

/**
 * Gives a size estimate: exact for collections and 10 for any other iterable.
 */
public fun h(iterable: Iterable<Any?>): Int = if (iterable is Collection<*>) iterable.size else 10

public fun i(range: IntRange): Int = range.count()

public fun j(list: List<Any?>): List<Any?> = list.dropLast(1)

public fun k(list: List<Any?>, element: Any?): Int = list.indexOf(element)

// A set bit of [mask] selects the default value of the matching joinTo parameter.
public fun l(iterable: Iterable<Any?>, buffer: StringBuilder, separator: String?, transform: ((Any?) -> CharSequence)?, mask: Int): Appendable =
    iterable.joinTo(
        buffer,
        if ((mask and 2) != 0) ", " else separator!!,
        limit = if ((mask and 16) != 0) -1 else 0,
        transform = if ((mask and 64) != 0) null else transform,
    )

// A set bit of [mask] selects the default value of the matching joinToString parameter.
public fun m(iterable: Iterable<Any?>, separator: String?, prefix: String?, postfix: String?, transform: ((Any?) -> CharSequence)?, mask: Int): String =
    iterable.joinToString(
        if ((mask and 1) != 0) ", " else separator!!,
        if ((mask and 2) != 0) "" else prefix!!,
        if ((mask and 4) != 0) "" else postfix!!,
        if ((mask and 8) != 0) -1 else 0,
        transform = if ((mask and 32) != 0) null else transform,
    )

/**
 * null gives an empty list, and any other value gives a one-element list.
 */
public fun n(element: Float?): List<Float> = listOfNotNull(element)

@SinceKotlin("1.4")
public fun <T : Comparable<T>> o(list: ArrayList<T>): T? = list.minOrNull()

public fun p(collection: MutableCollection<Any?>, elements: Iterable<Any?>) {
    collection.removeAll(elements)
}

public fun q(collection: MutableCollection<Any?>, elements: Sequence<Any?>) {
    collection.removeAll(elements)
}

public fun r(collection: MutableCollection<Any?>, elements: Array<Any?>) {
    collection.removeAll(elements)
}

public fun s(list: MutableList<Any?>, predicate: (Any?) -> Boolean) {
    list.removeAll(predicate)
}

@SinceKotlin("1.4")
public fun t(list: ArrayList<Any?>) {
    // Does nothing on an empty list instead of throwing.
    list.removeLastOrNull()
}

public fun u(builder: MutableSet<Any?>, elements: Iterable<Any?>) {
    builder.retainAll(elements)
}

public fun v(list: ArrayList<Boolean>): BooleanArray = list.toBooleanArray()

public fun w(list: ArrayList<Any?>): HashSet<Any?> = list.toHashSet()

public fun x(list: ArrayList<Long>): LongArray = list.toLongArray()

/**
 * Calls transform on each pair of neighbours in the set's sorted order; for example, {1, 2, 3}
 * gives [1, 2] then [2, 3]. A set with fewer than two elements gets no call.
 */
public fun y(set: TreeSet<Any?>, transform: (List<Any?>) -> Any?) {
    set.windowed(2, transform = transform)
}

/**
 * The result is as long as the shorter input; for example, three and two elements give two pairs.
 */
public fun z(iterable: Iterable<Any?>, other: ArrayList<Any?>): List<Pair<Any?, Any?>> = iterable.zip(other)
