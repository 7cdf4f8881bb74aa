package app.ui

import androidx.compose.foundation.interaction.Interaction
import kotlin.math.max

class GrowableArrayList<E> : ObjectArrayList<E> {
    constructor() : this(null)

    constructor(ignored: Any?) : this(16)

    constructor(i: Int) : super() {
        // A capacity of 0 shares the empty array, and the first add grows it to 1.
        this.content = if (i == 0) EmptyArrays.objects else arrayOfNulls(i)
    }

    fun add(element: E) {
        val i = this.itemCount + 1
        val objArr = this.content
        if (objArr.size < i) {
            // grow by half, or to the required size if that is larger
            val nextCapacity = (objArr.size * 3) / 2
            // Example: a full 16-slot array becomes 24; a 1-slot array becomes 2, since 1 * 3 / 2
            // is 1.
            this.content = objArr.copyOf(max(i, nextCapacity))
        }
        val objArr2 = this.content
        val i2 = this.itemCount
        objArr2[i2] = element
        this.itemCount = i2 + 1
    }

    @Suppress("UNCHECKED_CAST")
    fun remove(interaction: Interaction) {
        val i2 = indexOf(interaction as E)
        // An element that is not present is ignored silently.
        if (i2 >= 0) {
            val i3 = this.itemCount
            if (i2 < i3) {
                val objArr = this.content
                if (i2 != i3 - 1) {
                    objArr.copyInto(objArr, i2, i2 + 1, i3)
                }
                // The freed tail slot is nulled so the removed reference isn't retained.
                this.itemCount--
                objArr[this.itemCount] = null
                return
            }
            val sb = StringPathHelper.newBuilder("Index ", i2, " must be in 0..")
            sb.append(this.itemCount - 1)
            throw IndexOutOfBoundsException(sb.toString())
        }
    }
}
