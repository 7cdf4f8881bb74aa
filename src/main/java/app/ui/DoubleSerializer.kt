/*
 * Deserialization-only strategy that reads a Double straight from the decoder, described as a
 * primitive DOUBLE under the serial name kotlin.Double.
 */
package app.ui

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder

@PublishedApi
internal object DoubleSerializer : DeserializationStrategy<Double> {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("kotlin.Double", PrimitiveKind.DOUBLE)
    override fun deserialize(decoder: Decoder): Double = decoder.decodeDouble()
}
