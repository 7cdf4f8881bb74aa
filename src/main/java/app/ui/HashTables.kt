package app.ui

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * Runs [transform] over [flows] for [collector] inside a new scope coroutine
 * that is started undispatched in the caller's frame.
 */
@PublishedApi
internal suspend fun runCoroutine(
    collector: NullSupplier,
    transform: Function3<Any?, Any?, Continuation<Any?>, Any?>,
    arrayFactory: ArrayFactory,
    flows: Array<FlowSource>
) {
    return suspendCoroutineUninterceptedOrReturn { uCont ->
        val block = CoroutineBlock(null, collector, transform, arrayFactory, flows)
        val scope = FlowScopeCoroutine(uCont, uCont.context)
        Undispatched.startUndispatchedOrReturn(scope, scope, block)
    }
}

/**
 * Slot width follows table size, so 8 slots give ByteArray(8) and 1024 give ShortArray(1024).
 * Sizes outside 2..2^30, or not a power of two, fail require.
 */
fun allocateHashArray(i: Int): Any {
    require(i >= 2 && i <= 1073741824 && java.lang.Integer.highestOneBit(i) == i) { LabelFormat.concat("must be power of 2 between 2^1 and 2^30: ", i) }
    return if (i <= 256) ByteArray(i)
    else if (i <= 65536) ShortArray(i)
    else IntArray(i)
}

/**
 * Returns a value where the [mask] bits are set from [src] and others from [dst].
 *
 * Example:
 * `selectBits(0b01010101, 0b11111111, 0b00001111) == 0b01011111`
 *
 * @param dst int value which provides the default value for non-masked bits
 * @param src int value which provides the overridden value for masked bits
 * @param mask the bit mask
 * @return the value with [mask] bits set from [src] and others from [dst]
 */
fun selectBits(dst: Int, src: Int, mask: Int) = (dst and mask.inv()) or (src and mask)

/**
 * Looks up [key] (and [value], when [values] is given) in the hash [table] and unlinks the
 * matching entry from its bucket chain. Returns the entry index, or -1 when nothing matches.
 */
fun findIndex(key: Any?, value: Any?, mask: Int, table: Any, entries: IntArray?, keys: Array<Any?>?, values: Array<Any?>?) : Int {
    val hash = ArrayUtils.hashCodeOf(key)
    // The low bits pick the bucket: with mask 7 and hash 0x2B, slot is 3 and partialHash is 0x28.
    val slot = hash and mask
    var index = getHashEntry(slot, table)
    // Zero marks an empty bucket. Links are stored as index + 1, which is why index is decremented
    // before use.
    if (index == 0) return -1
    var prev = -1
    // Each entry packs the hash's high bits above the mask and the next link within it.
    val current = mask.inv()
    val partialHash = hash and current
    do {
        index -= 1
        val entry = entries!![index]
        if ((entry and current) == partialHash && DefaultCorruptionHandler.equal(key, keys!![index]) && (values == null || DefaultCorruptionHandler.equal(value, values[index]))) {
            val newEntry = entry and mask
            // Unlinking replaces the bucket head, or rewrites only the predecessor's link bits so
            // its stored hash bits survive.
            if (prev == -1) setHashEntry(slot, newEntry, table)
            else entries[prev] = selectBits(entries[prev], newEntry, mask)
            return index
        }
        val next = entry and mask
        if (next == 0) return -1
        prev = index
        index = next
    } while (true)
}

fun getHashEntry(index: Int, hashArray: Any): Int {
    // Byte and short slots are read unsigned, so a stored 255 reads back as 255 rather than -1.
    return if (hashArray is ByteArray) {
        hashArray[index].toInt() and 0xFF
    } else if (hashArray is ShortArray) {
        hashArray[index].toInt() and 0xFFFF
    } else
        (hashArray as IntArray)[index]
}

fun setHashEntry(index: Int, i: Int, hashArray: Any) {
    if (hashArray is ByteArray) hashArray[index] = i.toByte()
    else if (hashArray is ShortArray) hashArray[index] = i.toShort()
    else (hashArray as IntArray)[index] = i
}
