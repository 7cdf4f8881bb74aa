package app.ui

import kotlin.PublishedApi
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.KSerializer

/**
 * Reads a Char as the primitive CHAR kind through decodeChar.
 */
@PublishedApi
internal object CharSerializer : KSerializer<Char> {
    override val descriptor = PrimitiveSerialDescriptor("kotlin.Char", PrimitiveKind.CHAR)
    override fun deserialize(decoder: Decoder2) = decoder.decodeChar()
}
