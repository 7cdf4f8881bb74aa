/*
 * Deserializes a Boolean by calling the decoder's decodeBoolean, and describes it as primitive
 * kind BOOLEAN under the serial name kotlin.Boolean.
 */
package app.ui

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder

@PublishedApi
internal object BooleanSerializer : DeserializationStrategy<Boolean> {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("kotlin.Boolean", PrimitiveKind.BOOLEAN)

    override fun deserialize(decoder: Decoder): Boolean = decoder.decodeBoolean()
}
