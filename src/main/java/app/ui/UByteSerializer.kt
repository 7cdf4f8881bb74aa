/*
 * Reads a UByte stored as an inline value over a byte. The decoder reads a signed Byte under the
 * kotlin.UByte descriptor, and toUByte reinterprets its bits, so a stored -1 decodes to 255.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.internal.InlinePrimitiveDescriptor

@PublishedApi
internal object UByteSerializer : DeserializationStrategy<UByte> {
    override val descriptor: SerialDescriptor =
        InlinePrimitiveDescriptor("kotlin.UByte", Byte.serializer())

    override fun deserialize(decoder: Decoder): UByte {
        return decoder.decodeInline(descriptor).decodeByte().toUByte()
    }
}
