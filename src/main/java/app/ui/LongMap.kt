// Uses the library's own internal members, which the compiler allows only with these suppressions.
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package app.ui

import androidx.collection.EmptyGroup
import androidx.collection.EmptyLongArray
import androidx.collection.internal.EMPTY_OBJECTS

/**
 * Open-addressing map from primitive long keys to values. Slot states are kept in [ctrl] as
 * groups of eight control bytes; a byte below 0x80 marks a filled slot.
 */
abstract class LongMap<V> {
    /**
     * The largest slot index. Every probe position is reduced with and mask, so probing wraps
     * around the table.
     */
    @JvmField
    var mask = 0

    /**
     * The number of entries. equals compares it first, and toString counts down from it to place
     * separators.
     */
    @JvmField
    var size = 0

    /**
     * Holds one control byte per slot, eight packed per long, lowest byte first. A filled slot's
     * byte holds the low seven bits of its key's hash.
     */
    @JvmField
    var ctrl: LongArray = EmptyGroup

    @JvmField
    var keys: LongArray = EmptyLongArray

    /**
     * Indexed by slot, parallel to keys.
     */
    @JvmField
    var values: Array<Any?> = EMPTY_OBJECTS

    /**
     * Probes groups of eight slots starting at the hash position. Keys are compared only where a
     * control byte equals the hash's low seven bits, and the search gives up at a group holding a
     * chain-ending byte.
     */
    fun containsKey(key: Long): Boolean {
        // The low seven bits of the scrambled hash (h2) are what a filled slot's control byte
        // stores. The higher bits pick the first probe position.
        val hash = key.hashCode() * -862048943
        val h1 = hash xor (hash shl 16)
        val h2 = h1 and 0x7f
        var pos = h1 ushr 7 and this.mask
        var step = 0
        while (true) {
            val ctrl = this.ctrl
            val slot = pos shr 3
            // shift is the bit offset of pos within its long. For example, pos 13 gives slot 1 and
            // shift 40, so the group is bytes 5 to 7 of ctrl[1] followed by bytes 0 to 4 of
            // ctrl[2]. When shift is 0, the sign mask drops the ctrl[slot + 1] part, because a
            // Long shifted by 64 is not moved.
            val shift = (pos and 7) shl 3
            // Eight control bytes starting at pos, read across two longs
            val group = (ctrl[slot + 1] shl (64 - shift)) and (-shift.toLong() shr 63) or (ctrl[slot] ushr shift)
            // XOR with h2 copied into every byte turns each matching byte to zero. The next line
            // flags zero bytes, and can also flag a byte above a real zero, so every candidate is
            // confirmed by a key comparison.
            val matches = h2.toLong() * 0x0101010101010101L xor group
            var hm = matches.inv() and (matches - 0x0101010101010101L) and -0x7f7f7f7f7f7f7f80L
            while (hm != 0L) {
                // Trailing zeros divided by eight give the byte within the group. For example,
                // lowest set bit 23 is byte 2, which is slot pos + 2, wrapped by mask.
                val idx = (pos + (hm.countTrailingZeroBits() shr 3)) and this.mask
                if (keys[idx] == key) {
                    return idx >= 0
                }
                hm = hm and (hm - 1)
            }
            // A byte with its top bit set and bit 1 clear ends the probe chain, so the key is
            // absent. Other non-filled bytes do not stop the search.
            if ((group and (group.inv() shl 6) and -0x7f7f7f7f7f7f7f80L) != 0L) {
                return false
            }
            step += 8
            // step grows by 8 each round, so probes start at pos, pos + 8, pos + 24, pos + 48 and
            // so on.
            pos = pos + step and this.mask
        }
    }

    /**
     * Uses the same probe as containsKey. equals calls it to tell a key stored with a null value
     * from a missing key.
     */
    fun hasKey(key: Long): Boolean {
        val hash = key.hashCode() * -862048943
        val h1 = hash xor (hash shl 16)
        val h2 = h1 and 0x7f
        var pos = h1 ushr 7 and this.mask
        var step = 0
        while (true) {
            val ctrl = this.ctrl
            val slot = pos shr 3
            val shift = (pos and 7) shl 3
            val group = (ctrl[slot + 1] shl (64 - shift)) and (-shift.toLong() shr 63) or (ctrl[slot] ushr shift)
            val matches = h2.toLong() * 0x0101010101010101L xor group
            var hm = matches.inv() and (matches - 0x0101010101010101L) and -0x7f7f7f7f7f7f7f80L
            while (hm != 0L) {
                val idx = (pos + (hm.countTrailingZeroBits() shr 3)) and this.mask
                if (keys[idx] == key) {
                    return idx >= 0
                }
                hm = hm and (hm - 1)
            }
            if ((group and (group.inv() shl 6) and -0x7f7f7f7f7f7f7f80L) != 0L) {
                return false
            }
            step += 8
            pos = pos + step and this.mask
        }
    }

    /**
     * Uses the same probe and returns the value in the matched slot. A null result means either no
     * entry or a stored null.
     */
    @Suppress("UNCHECKED_CAST")
    operator fun get(key: Long): V? {
        val hash = key.hashCode() * -862048943
        val h1 = hash xor (hash shl 16)
        val h2 = h1 and 0x7f
        var pos = h1 ushr 7 and this.mask
        var step = 0
        while (true) {
            val ctrl = this.ctrl
            val slot = pos shr 3
            val shift = (pos and 7) shl 3
            val group = (ctrl[slot + 1] shl (64 - shift)) and (-shift.toLong() shr 63) or (ctrl[slot] ushr shift)
            val matches = h2.toLong() * 0x0101010101010101L xor group
            var hm = matches.inv() and (matches - 0x0101010101010101L) and -0x7f7f7f7f7f7f7f80L
            while (hm != 0L) {
                val idx = (pos + (hm.countTrailingZeroBits() shr 3)) and this.mask
                if (keys[idx] == key) {
                    return if (idx >= 0) values[idx] as V? else null
                }
                hm = hm and (hm - 1)
            }
            if ((group and (group.inv() shl 6) and -0x7f7f7f7f7f7f7f80L) != 0L) {
                return null
            }
            step += 8
            pos = pos + step and this.mask
        }
    }

    /**
     * The maps are equal when their sizes match and every entry here is found in the other map
     * with an equal value, whatever the slot layout.
     */
    final override fun equals(other: Any?): Boolean {
        if (other === this) {
            return true
        }
        if (other !is LongMap<*>) {
            return false
        }
        val otherMap = other
        if (otherMap.size != this.size) {
            return false
        }
        val ks = keys
        val vs = values
        val ctrl = ctrl
        // Groups 0 through ctrl.size - 2 are scanned. With fewer than two longs, nothing is
        // visited.
        val lastGroup = ctrl.size - 2
        if (lastGroup >= 0) {
            var blk = 0
            while (true) {
                var l = ctrl[blk]
                val tmp = l.inv() shl 7
                // Skips a group in which every byte has its top bit set and its lowest bit clear,
                // since such a group holds no filled slot.
                if (!(((tmp and l and -0x7f7f7f7f7f7f7f80L) == -0x7f7f7f7f7f7f7f80L))) {
                    // This is 8 for groups before the last and 7 for the last. For example, blk 3
                    // with lastGroup 3 gives inv(0) = -1, and -1 ushr 31 = 1.
                    val runnokey = 8 - ((blk - lastGroup).inv() ushr 31)
                    for (j in 0..<runnokey) {
                        if ((l and 0xFFL) < 0x80L) {
                            // Group 2, byte 3 is slot 19.
                            val offset = (blk shl 3) + j
                            val key = ks[offset]
                            val v = vs[offset]
                            // get also returns null for a missing key, so a null value needs
                            // hasKey to confirm the key exists.
                            if (v == null) {
                                if (otherMap[key] != null || !otherMap.hasKey(key)) return false
                            } else {
                                if (v != otherMap[key]) return false
                            }
                        }
                        l = l shr 8
                    }
                    if (runnokey != 8) {
                        break
                    }
                }
                if (blk++ == lastGroup) {
                    break
                }
            }
        }
        return true
    }

    /**
     * Sums key hash xor value hash over all entries. The sum does not depend on slot order.
     */
    final override fun hashCode(): Int {
        var h = 0
        val ks = keys
        val vs = values
        val ctrl = ctrl
        val lastGroup = ctrl.size - 2
        if (lastGroup >= 0) {
            var blk = 0
            while (true) {
                var l = ctrl[blk]
                val tmp = l.inv() shl 7
                if (!(((tmp and l and -0x7f7f7f7f7f7f7f80L) == -0x7f7f7f7f7f7f7f80L))) {
                    val runnokey = 8 - ((blk - lastGroup).inv() ushr 31)
                    for (j in 0..<runnokey) {
                        if ((l and 0xFFL) < 0x80L) {
                            val currentOffset = (blk shl 3) + j
                            val key = ks[currentOffset]
                            val v = vs[currentOffset]
                            h += (key.hashCode() xor (v?.hashCode() ?: 0))
                        }
                        l = l shr 8
                    }
                    if (runnokey != 8) {
                        break
                    }
                }
                if (blk++ == lastGroup) {
                    break
                }
            }
        }
        return h
    }

    final override fun toString(): String {
        if (size == 0) {
            return "{}"
        }
        val sb = StringBuilder()
        var j = this.size

        sb.append("{")

        val ks = keys
        val vs = values
        val ctrl = ctrl
        val lastGroup = ctrl.size - 2
        if (lastGroup >= 0) {
            var blk = 0
            while (true) {
                var l = ctrl[blk]
                val tmp = l.inv() shl 7
                if (!(((tmp and l and -0x7f7f7f7f7f7f7f80L) == -0x7f7f7f7f7f7f7f80L))) {
                    val runnokey = 8 - ((blk - lastGroup).inv() ushr 31)
                    for (i in 0..<runnokey) {
                        if ((l and 0xFFL) < 0x80L) {
                            val currentOffset = (blk shl 3) + i
                            val key = ks[currentOffset]
                            var v: Any? = vs[currentOffset]
                            sb.append(key)
                            sb.append("=")
                            // A map stored as its own value prints as (this) instead of recursing.
                            v = if (v === this) "(this)" else v
                            sb.append(v)
                            // j counts the remaining entries, so no separator follows the last
                            // one.
                            if (--j > 0) sb.append(", ")
                        }
                        l = l shr 8
                    }
                    if (runnokey != 8) {
                        break
                    }
                }
                if (blk++ == lastGroup) {
                    break
                }
            }
        }
        sb.append("}")
        return sb.toString()
    }
}
