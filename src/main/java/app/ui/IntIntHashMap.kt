// Uses the library's own internal members, which the compiler allows only with these suppressions.
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package app.ui

import java.util.NoSuchElementException
import kotlin.jvm.JvmField
import androidx.collection.EmptyGroup
import androidx.collection.EmptyIntArray

/**
 * Int-to-int hash table stored as open-addressed groups: one control byte per slot, packed eight
 * to a Long in controlBytes, with each slot's key and value at the same index of keys and values.
 * This class only reads the fields (lookup, equality, hashing, printing), so whatever fills them
 * must keep them consistent.
 */
abstract class IntIntHashMap {

    /**
     * Count of full slots; equals compares it first and toString uses it to place the last
     * separator.
     */
    @JvmField
    var size: Int = 0

    /**
     * Slot i's byte is byte i%8 of word i/8; a byte below 0x80 marks a full slot whose value is
     * the low 7 bits of its key's hash.
     */
    @JvmField
    var controlBytes: LongArray = EmptyGroup

    /**
     * Applied as a bit mask to slot indices, so it must be one less than a power of two; every
     * probe step wraps with it.
     */
    @JvmField
    var capacityMask: Int = 0

    /**
     * Entries at indices whose control byte is not full are never read.
     */
    @JvmField
    var keys: IntArray = EmptyIntArray

    @JvmField
    var values: IntArray = EmptyIntArray

    /**
     * Returns the slot holding key, or -1. Each step reads eight control bytes starting at index,
     * checks each byte equal to the key's 7-bit tag against keys, and returns -1 once a group has
     * an empty-marked byte; otherwise it jumps further ahead and repeats.
     */
    @PublishedApi
    internal fun findIndex(key: Int): Int {
        // Spread the bits of the key's hash
        val scrambled = key.hashCode() * -862048943
        val hash = scrambled xor (scrambled shl 16)

        // The low 7 bits are the tag compared with control bytes; the bits above them, masked at
        // the next step, choose the first slot.
        val hashCode1 = hash and 0x0000007F

        val capacityMask = capacityMask
        val offset = (hash ushr 7) and capacityMask

        var index = offset
        var probeIndex = 0

        while (true) {

            // Load the 8 control bytes of the group that starts at index
            val byteIndex = index shr 3
            // Bit offset of the start slot within its word: index 11 gives word 1 and shift 24.
            val slotInByte = (index and 7) shl 3
            val byte0 = controlBytes[byteIndex] ushr slotInByte
            // Fills the top bytes from the next word: for index 11, controlBytes[2] shifted left
            // 40 supplies slots 16 to 18. With shift 0, shl(64) acts as shl(0), so the mask (-0
            // shr 63 = 0) drops this term.
            val byte1 = controlBytes[byteIndex + 1].shl(64 - slotInByte) and (-slotInByte.toLong() shr 63)
            val bytes = byte0 or byte1

            // Mark the bytes of the group that hold the low 7 bits of the hash
            var hashMatches = bytes xor (hashCode1 * 0x0101010101010101L)
            // Byte-wise zero test on the xor: a byte equal to the tag becomes 0 and gets its top
            // bit set. A borrow can also mark a byte above a real match; the key comparison below
            // rejects such hits.
            hashMatches = ((hashMatches - 0x0101010101010101L) and hashMatches.inv()) and
                -0x7f7f7f7f7f7f7f80

            while (hashMatches != 0L) {

                // Convert the lowest marked byte into its slot index
                val byteIndex = hashMatches.countTrailingZeroBits() shr 3

                // Group byte n is slot index + n, wrapped because a group can run past the end of
                // the table.
                val slotOffset = (index + byteIndex) and capacityMask

                if (keys[slotOffset] == key) {
                    return slotOffset
                }

                // Clears the lowest mark to try the next candidate.
                hashMatches = hashMatches and (hashMatches - 1)
            }

            // Marks bytes with the top bit set and bit 1 clear; only such a byte ends the search,
            // so special bytes with bit 1 set keep the probe going.
            val emptySlots = (bytes and (bytes.inv() shl 6)) and -0x7f7f7f7f7f7f7f80
            if (emptySlots != 0L) {
                // We encountered an empty slot which means that we must have not seen this key.
                return -1
            }

            probeIndex += 8
            // Steps grow 8, 16, 24, so groups start 8, 24, 48 slots past the first. The loop ends
            // only on a key match or a group holding an empty-marked byte.
            index = (index + probeIndex) and capacityMask
        }
    }

    fun getValueOrThrow(key: Int): Int {
        val index = findIndex(key)
        if (index < 0) {
            throw NoSuchElementException("Cannot find value for key $key")
        }
        return values[index]
    }

    /**
     * A stored value of -1 is indistinguishable from an absent key here.
     */
    fun getValueOrNegativeOne(key: Int): Int {
        val index = findIndex(key)
        return if (index >= 0) {
            values[index]
        } else {
            -1
        }
    }

    override fun equals(other: Any?): Boolean {
        if (other === this) {
            return true
        }

        if (other !is IntIntHashMap) {
            return false
        }
        // With equal sizes, finding every entry of this map in other with the same value means
        // both hold the same entries.
        if (other.size != size) {
            return false
        }

        val keys = keys
        val values = values

        val controlBytes = controlBytes
        // Scans words 0 through size-2, leaving out the last word; with a one-word array lastIndex
        // is -1 and nothing is scanned.
        val lastIndex = controlBytes.size - 2

        for (i in 0..lastIndex) {
            var slots = controlBytes[i]
            // A word where every byte has its top bit set and bit 0 clear holds no full slot and
            // is skipped.
            val empties = ((slots.inv() shl 7) and slots and -0x7f7f7f7f7f7f7f80)
            if (empties == -0x7f7f7f7f7f7f7f80) {
                continue
            }

            val capacity: Int = if (i == lastIndex) {
                // Reached only with i == lastIndex, where (0).inv() ushr 31 is 1, so 7 slots of
                // that word are read.
                8 - ((i - lastIndex).inv() ushr 31)
            } else {
                8
            }

            for (j in 0 until capacity) {
                // A full slot's control byte has its top bit clear; the low byte of slots is slot
                // j.
                val isFull = (slots and 0xFF) < 0x80

                if (isFull) {
                    // Word 2, byte 3 is slot 19.
                    val index = (i shl 3) + j

                    val otherIndex = other.findIndex(keys[index])
                    if (otherIndex < 0 || values[index] != other.values[otherIndex]) {
                        return false
                    }
                }

                slots = slots shr 8
            }

            // Capacity is below 8 only on the last scanned word, so the scan ends there.
            if (capacity != 8) {
                break
            }
        }
        return true
    }

    override fun hashCode(): Int {
        val keys = keys
        val values = values

        val controlBytes = controlBytes
        val lastIndex = controlBytes.size - 2

        var result = 0

        for (i in 0..lastIndex) {
            var slots = controlBytes[i]
            val empties = ((slots.inv() shl 7) and slots and -0x7f7f7f7f7f7f7f80)
            if (empties == -0x7f7f7f7f7f7f7f80) {
                continue
            }

            val capacity: Int = if (i == lastIndex) {
                8 - ((i - lastIndex).inv() ushr 31)
            } else {
                8
            }

            for (j in 0 until capacity) {
                val isFull = (slots and 0xFF) < 0x80

                if (isFull) {
                    val index = (i shl 3) + j
                    // Addition ignores order, so maps with the same entries in different slots
                    // hash alike; an Int's hashCode is the Int itself.
                    result += keys[index].hashCode() xor values[index].hashCode()
                }

                slots = slots shr 8
            }

            if (capacity != 8) {
                break
            }
        }

        return result
    }

    override fun toString(): String {
        if (size == 0) {
            return "{}"
        }

        val s = StringBuilder()
        s.append('{')

        val keys = keys
        val values = values

        val controlBytes = controlBytes
        val lastIndex = controlBytes.size - 2

        var count = 0

        for (i in 0..lastIndex) {
            var slots = controlBytes[i]
            val empties = ((slots.inv() shl 7) and slots and -0x7f7f7f7f7f7f7f80)
            if (empties == -0x7f7f7f7f7f7f7f80) {
                continue
            }

            val capacity: Int = if (i == lastIndex) {
                8 - ((i - lastIndex).inv() ushr 31)
            } else {
                8
            }

            for (j in 0 until capacity) {
                val isFull = (slots and 0xFF) < 0x80

                if (isFull) {
                    val index = (i shl 3) + j

                    s.append(keys[index])
                    s.append("=")
                    s.append(values[index])

                    // Counting printed entries puts ", " after each one except the size-th.
                    count++

                    if (count < size) {
                        s.append(", ")
                    }
                }

                slots = slots shr 8
            }

            if (capacity != 8) {
                break
            }
        }

        s.append('}')
        return s.toString()
    }
}
