/*
 * Deserializes a UShort stored as an inline signed short and reinterprets its bits, so a decoded
 * -1 becomes 65535. The descriptor names the value kotlin.UShort over a Short primitive.
 */
package app.ui

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.internal.InlinePrimitiveDescriptor

object UShortSerializer : DeserializationStrategy<UShort> {
    override val descriptor: SerialDescriptor = InlinePrimitiveDescriptor("kotlin.UShort", Short.serializer())

    override fun deserialize(decoder: Decoder): UShort {
        return decoder.decodeInline(descriptor).decodeShort().toUShort()
    }
}
