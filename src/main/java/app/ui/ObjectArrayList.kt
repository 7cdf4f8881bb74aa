/*
 * Base for a list whose contents are the first size slots of elements. Lookup, equality, hashing
 * and printing all read only those slots, so the array may hold spare capacity.
 */
package app.ui

import kotlin.jvm.JvmField

abstract class ObjectArrayList<E> {

    @JvmField
    var elements: Array<Any?> = arrayOf()

    @JvmField
    var size: Int = 0

    fun indexOf(element: E?): Int {
        val array = elements
        val count = size

        // Null is matched separately so that equals is never called on a null argument.
        if (element == null) {
            for (i in 0 until count) {
                if (array[i] == null) return i
            }
        } else {
            for (i in 0 until count) {
                if (element == array[i]) return i
            }
        }

        // Returns -1 when nothing matches, which includes an empty list.
        return -1
    }

    final override fun equals(other: Any?): Boolean {
        if (other !is ObjectArrayList<*>) return false
        // Lists of different capacity can still be equal, because only the first size entries are
        // compared.
        if (other.size != size) return false

        val a = elements
        val b = other.elements
        for (i in 0 until size) {
            if (a[i] != b[i]) return false
        }

        return true
    }

    final override fun hashCode(): Int {
        val array = elements
        var hash = 0

        for (i in 0 until size) {
            val element = array[i]
            // The hash is a plain sum of element hashes times 31, so order is ignored: [1, 2] and
            // [2, 1] both give (1 + 2) * 31 = 93.
            hash += (element?.hashCode() ?: 0) * 31
        }

        return hash
    }

    final override fun toString(): String {
        val array = elements
        val count = size
        // A list that contains itself prints "(this)", so toString does not recurse forever.
        val unwrap: (Any?) -> Any? = { if (it === this@ObjectArrayList) "(this)" else it }

        val sb = StringBuilder()
        sb.append('[')

        for (index in 0 until count) {
            val item = array[index]

            // A separator goes before every item except the first, and an empty list prints "[]".
            if (index != 0) sb.append(", ")
            sb.append(unwrap(item))
        }

        sb.append(']')
        return sb.toString()
    }
}
