/*
 * Serializes UIntArray for kotlinx.serialization through the library's primitive-array base. Each
 * element is read as an inline Int element and converted to UInt. Its bits are stored in the
 * builder's Int backing array.
 */
package app.ui

import kotlin.ExperimentalUnsignedTypes
import kotlin.PublishedApi
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.internal.PrimitiveArraySerializer
import kotlinx.serialization.internal.UIntSerializer

@ExperimentalUnsignedTypes
@PublishedApi
internal object UIntArraySerializer : PrimitiveArraySerializer<UInt, UIntArray, UIntArrayBuilder>(
    UIntSerializer
) {
    /**
     * Capacity is ensured before the write at builder.size, which is then incremented.
     */
    override fun readElement(decoder: CompositeDecoder, index: Int, builder: UIntArrayBuilder, checkIndex: Boolean) {
        val element = decoder.decodeInlineElement(descriptor, index).decodeInt().toUInt()
        builder.ensureCapacity()
        builder.elements[builder.size++] = element.toInt()
    }

    /**
     * The builder adopts this array with its size at the end, so decoded elements are
     * appended.
     */
    override fun UIntArray.toBuilder(): UIntArrayBuilder {
        val builder = UIntArrayBuilder()
        builder.elements = asIntArray()
        builder.size = size
        builder.ensureCapacity(10)
        return builder
    }

    override fun empty(): UIntArray {
        return UIntArray(0)
    }
}
