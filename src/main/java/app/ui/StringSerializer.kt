/*
 * Deserialization-only strategy for kotlinx.serialization that reads a single string straight from
 * the decoder, with a primitive STRING descriptor so formats treat it as an ordinary string value.
 */
package app.ui

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder

@PublishedApi
internal object StringSerializer : DeserializationStrategy<String> {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("kotlin.String", PrimitiveKind.STRING)
    override fun deserialize(decoder: Decoder): String = decoder.decodeString()
}
