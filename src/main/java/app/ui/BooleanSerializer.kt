package app.ui

import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.SerialDescriptor

@PublishedApi
internal object BooleanSerializer : Serializer<Boolean> {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("kotlin.Boolean", PrimitiveKind.BOOLEAN)

    /**
     * Only decoding is defined; the descriptor names the primitive kotlin.Boolean.
     */
    override fun deserialize(decoder: Decoder2): Boolean = decoder.decodeBoolean()
}
