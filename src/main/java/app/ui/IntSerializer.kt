/*
 * Deserialization strategy that reads a single Int straight from the decoder and describes it as
 * the primitive kotlin.Int kind. It can only decode, since it has no serialize method.
 */
package app.ui

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder

@PublishedApi
internal object IntSerializer : DeserializationStrategy<Int> {
    override fun deserialize(decoder: Decoder): Int {
        return decoder.decodeInt()
    }

    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor(
        serialName = "kotlin.Int",
        kind = PrimitiveKind.INT
    )
}
