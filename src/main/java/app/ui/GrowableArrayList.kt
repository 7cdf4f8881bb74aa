// Uses the library's own internal members, which the compiler allows only with these suppressions.
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package app.ui

import androidx.compose.foundation.interaction.Interaction
import kotlin.math.max
import androidx.collection.internal.EMPTY_OBJECTS

/**
 * An object list that grows its backing array when adding and removes an element by shifting the
 * later elements left.
 */
class GrowableArrayList<E> : ObjectArrayList<E> {
    constructor() : this(null)

    /**
     * The argument is ignored, so both the no-argument and the one-argument constructors start
     * with capacity 16.
     */
    constructor(ignored: Any?) : this(16)

    constructor(i: Int) : super() {
        // A zero capacity reuses the library's shared empty array instead of allocating one.
        this.elements = if (i == 0) EMPTY_OBJECTS else arrayOfNulls(i)
    }

    fun add(element: E) {
        val i = this.size + 1
        val objArr = this.elements
        if (objArr.size < i) {
            // grow by half, or to the required size if that is larger
            val nextCapacity = (objArr.size * 3) / 2
            this.elements = objArr.copyOf(max(i, nextCapacity))
        }
        val objArr2 = this.elements
        val i2 = this.size
        objArr2[i2] = element
        this.size = i2 + 1
    }

    @Suppress("UNCHECKED_CAST")
    fun remove(interaction: Interaction) {
        val i2 = indexOf(interaction as E)
        // An element that is not in the list leaves it unchanged.
        if (i2 >= 0) {
            val i3 = this.size
            if (i2 < i3) {
                val objArr = this.elements
                if (i2 != i3 - 1) {
                    // Removing the last element needs no shift.
                    objArr.copyInto(objArr, i2, i2 + 1, i3)
                }
                this.size--
                objArr[this.size] = null
                return
            }
            val sb = StringPathHelper.startConcat("Index ", i2, " must be in 0..")
            sb.append(this.size - 1)
            throw IndexOutOfBoundsException(sb.toString())
        }
    }
}
