/*
 * Builds a MutableIterator on two index hooks that a subclass supplies, getItem and removeItem,
 * while the iterator tracks the cursor position and the remaining size itself.
 */
package app.ui

abstract class IndexedMutableIterator<T>(var size: Int) : MutableIterator<T> {
    var position: Int = 0
    var canRemove: Boolean = false

    abstract fun getItem(index: Int): T
    abstract fun removeItem(index: Int)

    final override fun hasNext(): Boolean {
        return position < size
    }

    final override fun next(): T {
        if (!hasNext()) throw NoSuchElementException()
        val result = getItem(position)
        position += 1
        canRemove = true
        return result
    }

    final override fun remove() {
        check(canRemove) { "Call next() before removing an element." }
        // Position steps back onto the removed index and size shrinks by one, so a removeItem that
        // shifts later items down leaves none of them skipped; canRemove resets, allowing one
        // remove per next().
        val i = --position
        removeItem(i)
        size--
        canRemove = false
    }
}
