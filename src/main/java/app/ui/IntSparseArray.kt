package app.ui

/** A low-level, low-overhead map of integers to Objects. */
class IntSparseArray<E> @JvmOverloads constructor(initialCapacity: Int = 10) : Cloneable {
    @JvmField
    var garbageCollectPending: Boolean = false
    @JvmField
    var keys: IntArray
    @JvmField
    var values: Array<Any?>
    @JvmField
    var size: Int = 0

    /**
     * The arrays always start with the size computed for 10 entries; [initialCapacity] is not used.
     */
    init {
        var byteSize = 40
        for (shift in 4 until 32) {
            val ideal = (1 shl shift) - 12
            if (byteSize <= ideal) {
                byteSize = ideal
                break
            }
        }
        val initialBuckets = byteSize / 4
        keys = IntArray(initialBuckets)
        values = arrayOfNulls<Any>(initialBuckets)
    }

    /**
     * Runs [SparseArrayHelper.garbageCollect] if the arrays are full and removed entries are pending.
     *
     * Returns true if the arrays are still full afterwards.
     */
    private fun arrayFull(): Boolean {
        // If we are at capacity, this will force garbage collection to free up any
        // space for deleted items that can be reclaimed.
        if (size >= keys.size && garbageCollectPending) {
            SparseArrayHelper.garbageCollect(this@IntSparseArray)
        }

        // Return whether we are full, this returns false if there are available
        // indexes in the collection
        return size >= keys.size
    }

    /**
     * Adds a mapping from the specified key to the specified value,
     * replacing the previous mapping from the specified key if there
     * was one.
     */
    fun put(key: Int, value: E) {
        val i = ContainerHelpers.binarySearch(size, key, keys)

        if (i >= 0) {
            values[i] = value
        } else {
            var i = i.inv()

            if (i < size && values[i] === SparseArrayHelper.DELETED) {
                keys[i] = key
                values[i] = value
                return
            }

            if (garbageCollectPending && size >= keys.size) {
                SparseArrayHelper.garbageCollect(this@IntSparseArray)
                // Collecting removed entries moves the keys, so the insertion point is searched again
                i = ContainerHelpers.binarySearch(size, key, keys).inv()
            }

            if (size >= keys.size) {
                var n = (size + 1) * 4
                for (shift in 4 until 32) {
                    val ideal = (1 shl shift) - 12
                    if (n <= ideal) {
                        n = ideal
                        break
                    }
                }
                n /= 4
                keys = keys.copyOf(n)
                values =
                    values.copyOf(n)
            }

            if ((size - i) != 0) {
                keys.copyInto(keys, i + 1, i, size)
                values.copyInto(values, i + 1, i, size)
            }

            keys[i] = key
            values[i] = value
            size++
        }
    }

    /**
     * Returns the value for the specified key, or null
     * if no mapping for the specified key is found.
     */
    operator fun get(key: Int): E? {
        val deletedValue = SparseArrayHelper.DELETED
        val i = ContainerHelpers.binarySearch(size, key, keys)

        if (i < 0 || values[i] === deletedValue) {
            return null
        } else {
            return values[i] as E
        }
    }

    /**
     * Adds a mapping from the specified key to the specified value,
     * appending it to the end of the collection.
     *
     * If `key` is not greater than all existing keys in the collection, this falls back to [put].
     */
    fun append(key: Int, value: E) {
        if (size != 0 && key <= keys[size - 1]) {
            put(key, value)
            return
        }

        if (arrayFull()) {
            var n = (size + 1) * 4
            for (shift in 4 until 32) {
                val ideal = (1 shl shift) - 12
                if (n <= ideal) {
                    n = ideal
                    break
                }
            }
            n /= 4
            keys = keys.copyOf(n)
            values = values.copyOf(n)
        }

        keys[size] = key
        values[size] = value
        size++
    }

    /**
     * Creates a copy of this [IntSparseArray]. The copy has its own array of keys and values,
     * so that changes to the original collection will not impact the copy.
     *
     * This operation does not clone the items of type [E] in this collection. If the collection
     * needs to clone all items, then it is the responsibility of the caller to clone the values
     * of this collection only once they have been copied to another instance.
     */
    @Suppress("UNCHECKED_CAST")
    public override fun clone(): IntSparseArray<E> {
        return (super.clone() as IntSparseArray<E>).apply { keys = this@IntSparseArray.keys.clone(); values = this@IntSparseArray.values.clone() }
    }

    /**
     * Returns whether this [IntSparseArray] contains the specified [value], compared by identity.
     *
     * @param value The value for which to search.
     *
     * @return `true` if the value is found at least once, `false` otherwise.
     */
    fun containsValue(value: StoredValue): Boolean {
        if (garbageCollectPending) {
            SparseArrayHelper.garbageCollect(this@IntSparseArray)
        }

        for (i in 0 until size) {
            if (values[i] === value) {
                return i >= 0
            }
        }

        return false
    }

    /** Gets the key from the specified [index]. */
    fun keyAt(index: Int): Int {
        if (garbageCollectPending) {
            SparseArrayHelper.garbageCollect(this@IntSparseArray)
        }

        return keys[index]
    }

    /** Returns the number of key-value mappings that this [IntSparseArray] currently stores. */
    fun size(): Int {
        if (garbageCollectPending) {
            SparseArrayHelper.garbageCollect(this@IntSparseArray)
        }

        return size
    }

    /**
     * Returns the value for the key found at [index].
     * @throws IndexOutOfBoundsException if [index] is out of bounds.
     */
    fun valueAt(index: Int): E {
        if (garbageCollectPending) {
            SparseArrayHelper.garbageCollect(this@IntSparseArray)
        }

        @Suppress("UNCHECKED_CAST")
        return values[index] as E
    }

    /** Returns a string representation of this [IntSparseArray]. */
    override fun toString(): String {
        val size = size()
        if (size <= 0) {
            return "{}"
        }
        val buffer = StringBuilder(size * 28)
        buffer.append('{')
        for (i in 0 until size) {
            if (i > 0) {
                buffer.append(", ")
            }
            val key = keyAt(i)
            buffer.append(key)
            buffer.append('=')
            val value = valueAt(i)
            if (value !== this) {
                buffer.append(value)
            } else {
                buffer.append("(this Map)")
            }
        }
        buffer.append('}')
        return buffer.toString()
    }

}
