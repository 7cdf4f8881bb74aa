/*
 * Sizing math and byte scans for SwissHashMap metadata packed eight slots per Long, e.g.
 * nextCapacity(7) = 15, bucketsForCapacity(15) = 17, capacityToGrowth(15) = 14.
 */
package app.ui

import kotlin.jvm.JvmField

object HashTableUtils {
    @JvmField
    val emptyGroup: LongArray = longArrayOf(-9187201950435737345L, -1L)

    init {
        SwissHashMap<Any?, Any?>(0)
    }

    fun bucketsForCapacity(capacity: Int): Int =
        if (capacity == 7) 8 else capacity + (capacity - 1) / 7

    fun capacityToGrowth(capacity: Int): Int =
        if (capacity == 7) 6 else capacity - capacity / 8

    fun nextCapacity(capacity: Int): Int =
        if (capacity == 0) 6 else (capacity * 2) + 1

    /**
     * Sets every bit up to the highest set bit of size, so size 5 gives 7; zero or a negative size
     * gives 0.
     */
    fun maskForSize(size: Int): Int =
        if (size > 0) -1 ushr size.countLeadingZeroBits() else 0

    fun <K, V> create(): SwissHashMap<K, V> = SwissHashMap()

    /**
     * Returns the first slot from start below capacity whose metadata byte equals 128, or -1 if
     * none does.
     */
    fun findEmptySlot(metadata: LongArray, start: Int, capacity: Int): Int {
        var slot = start
        while (slot < capacity) {
            val LongsMask = metadata[slot shr 3]
            val byteMask = (LongsMask shr ((slot and 7) shl 3)) and 255L
            if (byteMask == 128L) {
                return slot
            }
            slot += 1
        }
        return -1
    }

    fun convertSpecialToDeleted(metadata: LongArray, capacity: Int) {
        // Per group, bytes with the top bit set become 0x80 and all others become 0xFE; then the
        // top byte of the second-to-last long is set to 0xFF and the last long mirrors the first.
        val groups = (capacity + 7) shr 3
        for (i in 0 until groups) {
            // 0x8080808080808080 and 0xFEFEFEFEFEFEFEFE as signed longs
            val special = metadata[i] and -0x7F7F7F7F7F7F7F80L
            metadata[i] = -0x101010101010102L and (special.inv() + (special ushr 7))
        }
        val lastIdx = metadata.lastIndex - 1
        metadata[lastIdx] = (metadata[lastIdx] and 0xFFFFFFFFFFFFFFL) or -0x100000000000000
        metadata[metadata.size - 1] = metadata[0]
    }
}
