/*
 * Array-backed binary min-heap whose nodes store their own slot, so a node at any position can be
 * removed. Adding appends and sifts up; removal moves the last node into the freed slot and
 * restores order upward or downward. The element count is a volatile field read and written
 * through an atomic field updater.
 */
package app.ui

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater

/**
 * Binary min-heap of nodes that keep track of their own position in it.
 */
@Suppress("UNCHECKED_CAST")
internal open class PriorityHeap<T> where T : HeapNode, T : Comparable<T> {
    @PublishedApi
    internal fun add(node: TaskQueue.Entry) {
        node.heap = this as TaskQueue.EntryHeap
        var h = heap

        if (h == null) {
            h = arrayOfNulls<HeapNode>(4) as Array<T?>
            heap = h
        } else if (SIZE_UPDATER.get(this) >= h.size) {
            h = h.copyOf(SIZE_UPDATER.get(this) * 2)
            heap = h
        }

        val i = SIZE_UPDATER.get(this)
        SIZE_UPDATER.set(this, i + 1)
        h[i] = node as T
        node.heapIndex = i
        siftUp(i)
    }

    var heap: Array<T?>? = null

    @Volatile
    private var `_size$volatile` = 0

    @PublishedApi
    internal fun removeAt(index: Int): T {
        var i = index
        val h = heap!!
        // The removed node is swapped into the last live slot, just past the new size; e.g.
        // removing slot 1 from 5 nodes swaps slots 1 and 4, then returns and detaches slot 4.
        SIZE_UPDATER.set(this, SIZE_UPDATER.get(this) - 1)

        if (i < SIZE_UPDATER.get(this)) {
            swap(i, SIZE_UPDATER.get(this))
            val p = (i - 1) / 2
            if (i > 0 && h[i]!! < h[p]!!) {
                swap(i, p)
                siftUp(p)
            } else {
                while (true) {
                    val left = 2 * i + 1
                    if (left >= SIZE_UPDATER.get(this)) break
                    val right = left + 1
                    val j = if (right < SIZE_UPDATER.get(this) && h[right]!! < h[left]!!) right else left
                    if (h[i]!! <= h[j]!!) break
                    swap(i, j)
                    i = j
                }
            }
        }

        val res = h[SIZE_UPDATER.get(this)]!!
        res.heap = null
        res.index = -1
        h[SIZE_UPDATER.get(this)] = null
        return res
    }

    fun siftUp(_k: Int) {
        var k = _k
        val h = heap!!
        while (k > 0) {
            val p = (k - 1) / 2
            if (h[p]!! > h[k]!!) {
                swap(k, p)
                k = p
            } else {
                break
            }
        }
    }

    fun swap(i: Int, j: Int) {
        val h = heap!!
        val aNode = h[j]!!
        val bNode = h[i]!!
        h[i] = aNode
        h[j] = bNode
        aNode.index = i
        bNode.index = j
    }

    companion object {
        /**
         * The name string must match the volatile field exactly, or creating the updater fails at
         * runtime.
         */
        @JvmField
        val SIZE_UPDATER: AtomicIntegerFieldUpdater<PriorityHeap<*>> = AtomicIntegerFieldUpdater.newUpdater(
            PriorityHeap::class.java,
            "_size\$volatile"
        )
    }
}
