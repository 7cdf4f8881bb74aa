/*
 * Serializes UShortArray through BaseSerializer, with UShort's serializer describing each element.
 * Every element is read as an inline element, decoded as a Short and reinterpreted as UShort, so a
 * stored -1 becomes 65535; empty() gives a zero-length array.
 */
package app.ui

import kotlin.ExperimentalUnsignedTypes
import kotlin.PublishedApi
import kotlin.UShort
import kotlin.UShortArray
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.internal.UShortArrayBuilder

@ExperimentalUnsignedTypes
@PublishedApi
internal object UShortArraySerializer : BaseSerializer<UShort, UShortArray, UShortArrayBuilder>(
    UShort.serializer(),
) {
    override fun readElement(decoder: CompositeDecoder, index: Int, builder: UShortArrayBuilder, checkIndex: Boolean) {
        builder.append(decoder.decodeInlineElement(descriptor, index).decodeShort().toUShort())
    }

    override fun UShortArray.toBuilder(): UShortArrayBuilder = UShortArrayBuilder(this)

    override fun empty(): UShortArray = UShortArray(0)
}
