/*
 * Base for nodes of a doubly linked list whose links are read and changed through atomic field
 * updaters, so nodes can be unlinked while other threads walk the list. Subclasses decide removal
 * through isRemoved. remove splices a node out by skipping removed neighbours on both sides, and
 * retries until both chosen neighbours are still live.
 */
package app.ui

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

abstract class LinkedListNode<N : LinkedListNode<N>>(prev: N?) {
    // Field names must match the names looked up by the updaters below.
    @Volatile
    private var `_next$volatile`: Any? = null

    @Volatile
    private var `_prev$volatile`: Any? = prev

    /**
     * A next link holding the shared sentinel object reads as no successor.
     */
    fun getNext(): N? {
        val next = NEXT_UPDATER.get(this)
        if (next === LinkedListSentinel.SENTINEL) return null
        @Suppress("UNCHECKED_CAST")
        return next as N?
    }

    abstract fun isRemoved(): Boolean

    fun clearPrev() {
        PREV_UPDATER.set(this, null)
    }

    @Suppress("UNCHECKED_CAST")
    fun remove() {
        // A node with no successor returns at once without changing any link.
        if (getNext() == null) return
        outer@ while (true) {
            var prev: N? = PREV_UPDATER.get(this) as N?
            while (prev != null && prev.isRemoved()) {
                prev = PREV_UPDATER.get(prev) as N?
            }
            var next = getNext()!!
            while (next.isRemoved()) {
                next = next.getNext() ?: break
            }
            while (true) {
                val oldPrev = PREV_UPDATER.get(next)
                // If the successor's previous link is already null, it stays null rather than
                // pointing at prev.
                val newPrev = if (oldPrev != null) prev else null
                do {
                    if (PREV_UPDATER.compareAndSet(next, oldPrev, newPrev)) {
                        prev?.let { NEXT_UPDATER.set(it, next) }
                        if (next.isRemoved() && next.getNext() != null) continue@outer
                        if (prev != null && prev.isRemoved()) continue@outer
                        return
                    }
                } while (PREV_UPDATER.get(next) === oldPrev)
            }
        }
    }

    companion object {
        @JvmField
        val NEXT_UPDATER = AtomicReferenceFieldUpdater.newUpdater(LinkedListNode::class.java, Any::class.java, "_next\$volatile")

        @JvmField
        val PREV_UPDATER = AtomicReferenceFieldUpdater.newUpdater(LinkedListNode::class.java, Any::class.java, "_prev\$volatile")
    }
}
