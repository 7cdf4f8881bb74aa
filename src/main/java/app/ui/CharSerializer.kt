/*
 * Decoding strategy that reads one Char straight from the decoder's primitive char value.
 */
package app.ui

import kotlin.PublishedApi
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.encoding.Decoder

@PublishedApi
internal object CharSerializer : DeserializationStrategy<Char> {
    /**
     * Describes the serial type as kotlin.Char with CHAR kind.
     */
    override val descriptor = PrimitiveSerialDescriptor("kotlin.Char", PrimitiveKind.CHAR)
    override fun deserialize(decoder: Decoder) = decoder.decodeChar()
}
