// Uses the library's own internal members, which the compiler allows only with these suppressions.
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package app.ui

import androidx.collection.EmptyGroup
import androidx.collection.EmptyIntArray
import androidx.collection.EmptyLongArray

// High bit of every metadata byte
private const val BitmaskMsb: Long = -0x7f7f7f7f7f7f7f80L

// Low bit of every metadata byte
private const val BitmaskLsb: Long = 0x0101010101010101L

/**
 * Open-addressing map from [Long] keys to [Int] values. Each [Long] in [metadata]
 * holds the control bytes of eight slots; a byte below 0x80 marks a full slot.
 */
abstract class LongIntHashMap {
    /**
     * Serves directly as the probe mask, so it must be one less than a power of two, such as 15.
     */
    @JvmField
    var capacity: Int = 0

    @JvmField
    var size: Int = 0

    /**
     * Each Long holds eight control bytes: slot 8*i+j is byte j of metadata[i], counting from the
     * low end. get also reads the Long after each probed group.
     */
    @JvmField
    var metadata: LongArray = EmptyGroup

    @JvmField
    var keys: LongArray = EmptyLongArray

    @JvmField
    var values: IntArray = EmptyIntArray

    /** Returns the value for [key], or throws [NoSuchElementException] if it is absent. */
    operator fun get(key: Long): Int {
        // Scramble the hash; its low 7 bits are matched against the metadata bytes
        val scrambled = key.hashCode() * -862048943
        val hash = scrambled xor (scrambled shl 16)
        val hashLow = hash and 0x7f
        val mask = capacity
        var probeIndex = (hash ushr 7) and mask
        var probeOffset = 0
        var index = -1
        search@ while (true) {
            val slot = probeIndex shr 3
            // probeIndex 13 gives slot 1 and shift 40, which joins the top 3 bytes of metadata[1]
            // with the low 5 bytes of metadata[2]. The mask term is zero when shift is 0, because
            // a JVM shift by 64 leaves a Long unchanged.
            val shift = (probeIndex and 7) shl 3
            // Eight metadata bytes starting at probeIndex
            val group = (metadata[slot] ushr shift) or
                ((metadata[slot + 1] shl (64 - shift)) and (-shift.toLong() shr 63))
            val bits = (hashLow * BitmaskLsb) xor group
            // Sets the high bit of each byte of bits that is zero, meaning a stored tag equal to
            // hashLow; keys confirms each candidate.
            var matches = bits.inv() and (bits - BitmaskLsb) and BitmaskMsb
            while (matches != 0L) {
                // Trailing zeros divided by 8 give the byte offset: a mark at bit 23 means slot
                // probeIndex + 2, wrapped by mask.
                index = ((matches.countTrailingZeroBits() shr 3) + probeIndex) and mask
                if (keys[index] == key) {
                    break@search
                }
                matches = matches and (matches - 1L)
            }
            // An empty slot in this group ends the search
            if ((group and (group.inv() shl 6) and BitmaskMsb) != 0L) {
                // This test picks bytes with the high bit set and bit 1 clear. index is reset
                // because it may still hold a rejected candidate.
                index = -1
                break
            }
            // The stride grows by 8 each round, so from 13 the probe visits 21, 37, 61 and so on,
            // each wrapped by mask.
            probeOffset += 8
            probeIndex = (probeIndex + probeOffset) and mask
        }
        if (index < 0) {
            throw NoSuchElementException("Cannot find value for key $key")
        }
        return values[index]
    }

    /**
     * Two maps are equal when their sizes match and every full slot's key maps to the same value
     * in other, whatever the capacity or slot order.
     */
    final override fun equals(other: Any?): Boolean {
        if (other === this) {
            return true
        }
        if (other !is LongIntHashMap) {
            return false
        }
        if (other.size != size) {
            return false
        }
        val keys = keys
        val values = values
        val metadata = metadata
        val lastIndex = metadata.size - 2
        for (i in 0..lastIndex) {
            var slot = metadata[i]
            // Skip groups without any full slot
            if (((slot.inv() shl 7) and slot and BitmaskMsb) != BitmaskMsb) {
                // The last group covers fewer than eight slots
                val bitCount = 8 - ((i - lastIndex).inv() ushr 31)
                for (j in 0 until bitCount) {
                    if ((slot and 0xffL) < 128L) {
                        val index = (i shl 3) + j
                        // A key absent from other makes get throw, which counts as unequal.
                        val otherValue = try { other[keys[index]] } catch (e: NoSuchElementException) { return false }
                        if (values[index] != otherValue) {
                            return false
                        }
                    }
                    slot = slot shr 8
                }
                if (bitCount != 8) {
                    return true
                }
            }
        }
        return true
    }

    /**
     * Sums key hash xor value hash over the full slots, so slot order does not matter; key 3L with
     * value 5 adds 3 xor 5 = 6.
     */
    final override fun hashCode(): Int {
        var result = 0
        val keys = keys
        val values = values
        val metadata = metadata
        val lastIndex = metadata.size - 2
        for (i in 0..lastIndex) {
            var slot = metadata[i]
            if (((slot.inv() shl 7) and slot and BitmaskMsb) != BitmaskMsb) {
                val bitCount = 8 - ((i - lastIndex).inv() ushr 31)
                for (j in 0 until bitCount) {
                    if ((slot and 0xffL) < 128L) {
                        val index = (i shl 3) + j
                        result += values[index].hashCode() xor keys[index].hashCode()
                    }
                    slot = slot shr 8
                }
                if (bitCount != 8) {
                    return result
                }
            }
        }
        return result
    }

    /**
     * Entries appear in slot order, and a separator follows each one until count reaches size, so
     * size 2 yields {1=10, 2=20}.
     */
    final override fun toString(): String {
        if (size == 0) {
            return "{}"
        }
        val builder = StringBuilder("{")
        val keys = keys
        val values = values
        val metadata = metadata
        val lastIndex = metadata.size - 2
        var count = 0
        for (i in 0..lastIndex) {
            var slot = metadata[i]
            if (((slot.inv() shl 7) and slot and BitmaskMsb) != BitmaskMsb) {
                val bitCount = 8 - ((i - lastIndex).inv() ushr 31)
                for (j in 0 until bitCount) {
                    if ((slot and 0xffL) < 128L) {
                        val index = (i shl 3) + j
                        builder.append(keys[index])
                        builder.append("=")
                        builder.append(values[index])
                        count++
                        if (count < size) {
                            builder.append(", ")
                        }
                    }
                    slot = slot shr 8
                }
                if (bitCount != 8) {
                    break
                }
            }
        }
        return builder.append('}').toString()
    }
}
