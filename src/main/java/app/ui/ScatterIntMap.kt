// Uses the library's own internal members, which the compiler allows only with these suppressions.
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package app.ui

import java.util.NoSuchElementException
import kotlin.contracts.ExperimentalContracts
import kotlin.contracts.contract
import androidx.collection.EmptyGroup
import androidx.collection.EmptyIntArray
import androidx.collection.internal.EMPTY_OBJECTS

/**
 * Read-only [HashMap]-equivalent data structure optimized for primitive [Int] values.
 */
abstract class ScatterIntMap<K> {
    /** Mask applied to probe positions */
    @JvmField
    var capacityMask: Int = 0

    /** The number of elements in the map */
    @JvmField
    var size: Int = 0

    @JvmField
    var metadata: LongArray = EmptyGroup
    @JvmField
    var keys: Array<Any?> = EMPTY_OBJECTS
    @JvmField
    var values: IntArray = EmptyIntArray

    /** Returns the slot index of [key], or -1 if the key is not in the map */
    @PublishedApi
    internal fun findIndex(key: K): Int {
        // h2 keeps the low 7 bits of the scrambled hash for byte matching; the remaining bits
        // (offset) choose where probing starts.
        val hash = key.hashCode()
        val hash2 = (hash * -862048943).let { it xor (it shl 16) }
        val h2 = hash2 and 0x7F  // h2 哈希值 [0, 127]
        val mask = capacityMask  // 哈希值最大索引值
        var offset = hash2 ushr 7
        var probeIndex = 0

        while (true) {
            val h1 = offset and mask
            val metaOffset = h1 shr 3
            val bitOffset = (h1 and 7) shl 3
            //读取大组8个元数据
            val metaVector = ((metadata[metaOffset + 1] shl (64 - bitOffset)) and (-bitOffset.toLong() shr 63)) or (metadata[metaOffset] ushr bitOffset)
            // XOR with h2 copied into every byte turns each byte equal to h2 into zero; the next
            // line flags those zero bytes.
            val matchBytes = h2.toLong() * 0x0101010101010101L xor metaVector
            var matchVector = matchBytes.inv() and (matchBytes - 0x0101010101010101L) and -9187201950435737472L
            // Flagged bytes are only candidates, so each is confirmed by comparing keys; this
            // clears the lowest flag per round.
            while (matchVector != 0L){
                val matchIndex = matchVector.lowestBitSet
                val index = (h1 + matchIndex) and mask
                if (keys[index] == key) return index
                matchVector = matchVector and (matchVector - 1L)
            }

            // Once a group holds an empty slot, the key cannot lie further along the probe
            // sequence, so the lookup ends with -1.
            val emptyMask = metaVector and (metaVector.inv() shl 6)
            if (emptyMask.hasEmpty()) return -1

            // The step grows by 8 each round, so groups start at h1+8, then +16 more, then +24 (8,
            // 24, 48 past the start), wrapped by mask.
            probeIndex += 8
            offset = h1 + probeIndex
        }

    }
    /** Returns the value of the mapping with the specified key */
    public operator fun get(key: K): Int {
        val index = findIndex(key)
        if (index < 0) {
            throw NoSuchElementException("There is no key $key in the map")
        }
        return values[index]
    }

    @Suppress("UNCHECKED_CAST")
    final override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is ScatterIntMap<*>) return false
        other as ScatterIntMap<K>

        if (other.size != size) {
            return false
        }

        // Sizes match, so checking every key here against other is enough.
        forEachIndexed { index, key ->
            val otherIndex = other.findIndex(key as K)
            if (otherIndex < 0 || values[index] != other.values[otherIndex]) {
                return false
            }
        }

        return true
    }
    /**
     * Returns a hash code for this map.
     *
     * The hash code is calculated by adding up the hash codes of all the entries in the map.
     * The hash code of an entry is calculated by xor'ing the hash code of the entry key with
     * the hash code of the entry value.
     * If the map is empty, the hash code is 0.
     *
     * @return a hash code for this map.
     */
    final override fun hashCode(): Int {
        // Summing makes the result independent of slot order; overflow just wraps.
        var hash = 0
        this.forEachIndexed { index, k ->
            hash += k.hashCode() xor this.values[index].hashCode()
        }
        return hash
    }

    /**
     * Returns a string representation of this Map. The exact format is arbitrary but will
     * approximate `{a=1, b=2, c=3}`.
     */
    final override fun toString(): String {
        if (size == 0) {
            return "{}"
        } else {
            val sb = StringBuilder().append('{')
            // Counts written entries, separate from slot, because occupied slots are sparse; it
            // places ", " between entries only.
            var index = 0
            this.forEachIndexed { slot, key ->
                sb.append(if (key === this) "(this)" else key)
                    .append("=")
                    .append(this.values[slot])
                if (++index < this.size) sb.append(", ")
            }
            return sb.append('}').toString()
        }
    }

}

@OptIn(ExperimentalContracts::class)
// 内联函数，硬编码循环
internal inline fun ScatterIntMap<*>.forEachIndexed(block: (index: Int, key: Any?) -> Unit) {
    contract { callsInPlace(block) }
    forEachIndexed(keys, metadata) { index, key ->
        block(index, key)
    }
}

@Suppress("NOTHING_TO_INLINE")
private inline fun Word.hasEmpty(): Boolean = (this and -9187201950435737472L) != 0L

private inline val Word.lowestBitSet: Int get() = countTrailingZeroBits() shr 3

private typealias Word = Long

@OptIn(ExperimentalContracts::class)
internal inline fun ScatterIntMap<*>.forEachIndexed(
    keys: Array<Any?>,
    metadata: LongArray,
    block: (index: Int, key: Any?) -> Unit
) {
    contract { callsInPlace(block) }

    // 最后一个组的索引，末尾的元数据只是第一组的镜像
    val slotCount = metadata.size - 2
    for (metaIndex in 0..slotCount) {
        // 读取当前组 8 个元数据
        var slotMask = metadata[metaIndex]
        // Groups whose bytes are all empty or deleted are skipped whole.
        val emptyOrDeleted = (slotMask.inv() shl 7) and slotMask and -9187201950435737472L
        if (emptyOrDeleted != -9187201950435737472L) {  // 跳过全部为空或已删除的组
            // the last group is scanned for 7 slots, every other one for 8
            val limit = 8 - ((metaIndex - slotCount).inv() ushr 0x1F)
            for (groupIndex in 0 until limit) {
                // metadata[slotIndex] < Empty 代表有效数据
                if ((slotMask and 0xFFL) < 128L) {
                    val index = (metaIndex shl 3) + groupIndex // 槽索引
                    block(index, keys[index])
                }
                slotMask = slotMask shr 8
            }
            if (limit != 8) {
                break
            }
        }
    }
}
