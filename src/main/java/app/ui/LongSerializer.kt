/*
 * Deserialization strategy for Long that passes the work to the decoder's decodeLong and is
 * described as primitive kind LONG named kotlin.Long.
 */
package app.ui

import kotlin.PublishedApi
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.DeserializationStrategy

/**
 * Lets public inline functions refer to this internal object.
 */
@PublishedApi
internal object LongSerializer : DeserializationStrategy<Long> {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("kotlin.Long", PrimitiveKind.LONG)
    override fun deserialize(decoder: Decoder): Long = decoder.decodeLong()
}
