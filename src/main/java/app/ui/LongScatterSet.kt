// Uses the library's own internal members, which the compiler allows only with these suppressions.
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package app.ui

import androidx.collection.EmptyGroup
import androidx.collection.EmptyLongArray

/**
 * Set of longs in an open-addressed table: controlBytes holds one byte per slot, eight per long,
 * and elements holds each slot's value at the same index.
 */
abstract class LongScatterSet {
    /**
     * contains uses this value directly as the index mask, so it must have all low bits set, such
     * as 7 or 15.
     */
    @JvmField
    var capacity: Int = 0

    @JvmField
    var size: Int = 0

    @JvmField
    var controlBytes: LongArray = EmptyGroup

    @JvmField
    var elements: LongArray = EmptyLongArray

    fun contains(element: Long): Boolean {
        // The low seven bits of the mixed hash (h2) are matched against control bytes, and the
        // rest picks the start slot. For a hash of 0x1234 and capacity 15, h2 is 0x34, and the
        // start is 36 and 15, which is 4.
        val hash = (element.hashCode() * -862048943).let { it xor (it shl 16) }
        val h2 = hash and 0x7f
        val mask = capacity
        var index = (hash ushr 7) and mask
        var step = 0
        while (true) {
            // Slot 11, for example, gives long 1 and a 24-bit shift.
            val offset = index shr 3
            val shift = (index and 7) shl 3
            // Reads the eight control bytes starting at index, which may span two longs
            val controlWord = ((controlBytes[offset + 1] shl (64 - shift)) and (-shift.toLong() shr 63)) or
                (controlBytes[offset] ushr shift)
            val diff = controlWord xor (h2 * 0x0101010101010101L)
            // Bytes equal to h2 become zero after the xor, and this test sets the high bit of such
            // bytes. Each flagged slot is then confirmed by comparing the stored element.
            var maskBits = diff.inv() and (diff - 0x0101010101010101L) and -0x7f7f7f7f7f7f7f80L
            while (maskBits != 0L) {
                // Trailing zeros divided by 8 give the byte within the group, and masking wraps
                // slots past the end back to the start.
                val bitIndex = ((maskBits.countTrailingZeroBits() shr 3) + index) and mask
                if (elements[bitIndex] == element) {
                    return bitIndex >= 0
                }
                maskBits = maskBits and (maskBits - 1L)
            }
            // An empty slot in this group ends the probe sequence
            if ((controlWord and (controlWord.inv() shl 6) and -0x7f7f7f7f7f7f7f80L) != 0L) {
                return false
            }
            step += 8
            // The probe moves by 8 slots, then 16, then 24, and so on.
            index = (index + step) and mask
        }
    }

    final override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is LongScatterSet) return false
        // With equal sizes, finding every element of this set in other is enough.
        if (other.size != size) return false
        val values = elements
        val controlBytes = controlBytes
        val lastControlByteIndex = controlBytes.size - 2
        for (i in 0..lastControlByteIndex) {
            var low = controlBytes[i]
            // Groups whose slots are all empty or deleted are skipped
            if (((low.inv() shl 7) and low and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
                // One slot fewer on the last long read. When i equals lastControlByteIndex, the
                // complement is -1, so bitCount is 7; otherwise it is 8.
                val bitCount = 8 - ((i - lastControlByteIndex).inv() ushr 31)
                for (j in 0 until bitCount) {
                    // A control byte below 128 has its high bit clear and marks a full slot.
                    val isKeyPresent = (low and 0xFFL) < 128L
                    if (isKeyPresent && !other.contains(values[(i shl 3) + j])) {
                        return false
                    }
                    low = low shr 8
                }
                if (bitCount != 8) return true
            }
        }
        return true
    }

    /**
     * Summing element hashes ignores slot order, so equal sets hash alike whatever their layout.
     */
    final override fun hashCode(): Int {
        var result = 0
        val values = elements
        val controlBytes = controlBytes
        val lastControlByteIndex = controlBytes.size - 2
        for (i in 0..lastControlByteIndex) {
            var low = controlBytes[i]
            if (((low.inv() shl 7) and low and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
                val bitCount = 8 - ((i - lastControlByteIndex).inv() ushr 31)
                for (j in 0 until bitCount) {
                    val isKeyPresent = (low and 0xFFL) < 128L
                    if (isKeyPresent) {
                        result += values[(i shl 3) + j].hashCode()
                    }
                    low = low shr 8
                }
                if (bitCount != 8) return result
            }
        }
        return result
    }

    final override fun toString(): String {
        val s = StringBuilder()
        s.append("[")
        // A limit of -1 prints every element
        val limit = -1
        var count = 0
        val values = elements
        val controlBytes = controlBytes
        val lastControlByteIndex = controlBytes.size - 2
        for (i in 0..lastControlByteIndex) {
            var low = controlBytes[i]
            if (((low.inv() shl 7) and low and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
                val bitCount = 8 - ((i - lastControlByteIndex).inv() ushr 31)
                for (j in 0 until bitCount) {
                    if ((low and 0xFFL) < 128L) {
                        val element = values[(i shl 3) + j]
                        if (count == limit) {
                            s.append("...")
                            return s.toString()
                        }
                        if (count != 0) s.append(", ")
                        s.append(element)
                        count++
                    }
                    low = low shr 8
                }
                if (bitCount != 8) break
            }
        }
        s.append("]")
        return s.toString()
    }
}
