/*
 * Builds a bitmap with one bit per descriptor element, with the first 64 elements in tailBits and
 * the rest in words at 64 per Long. Bits for indices at or past elementsCount start set and real
 * elements start clear. The readIfAbsent callback is stored as given.
 */
package app.ui

import kotlin.PublishedApi
import kotlinx.serialization.descriptors.SerialDescriptor as ElementDescriptor

@PublishedApi
internal class PresenceBitmap(
    val descriptor: ElementDescriptor,
    readIfAbsent: ReadIfAbsentReference
) {
    val readIfAbsent: (ElementDescriptor, Int) -> Boolean = readIfAbsent
    var tailBits: Long
    val words: LongArray

    init {
        val count = descriptor.elementsCount
        if (count <= 64) {
            // Kotlin masks Long shift counts to six bits, so -1L shl 64 would stay -1, which is
            // why exactly 64 gives 0; for 5 elements the low five bits stay clear.
            val shiftedEmpty = if (count != 64) -1L shl count else 0L
            tailBits = shiftedEmpty
            words = EMPTY_WORDS
        } else {
            tailBits = 0L
            // For 100 elements this gives 99 ushr 6 = 1 word, and 100 and 63 = 36, so bits 36 to
            // 63 of that word are set.
            val array = LongArray((count - 1) ushr 6)
            val mod64 = count and 0x3F
            if (mod64 != 0) {
                array[array.lastIndex] = -1L shl mod64
            }
            words = array
        }
    }

    companion object {
        val EMPTY_WORDS = LongArray(0)
    }
}

/** The constructor's callback: given the descriptor and an element index, tells whether that element is read as absent. */
internal typealias ReadIfAbsentReference = (ElementDescriptor, Int) -> Boolean
