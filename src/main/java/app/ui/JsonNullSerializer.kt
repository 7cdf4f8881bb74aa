/*
 * Serializer for kotlinx.serialization's JsonNull: encoding always writes a null, and decoding
 * accepts only a null literal from a JSON decoder.
 */
package app.ui

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.SerialKind

@OptIn(InternalSerializationApi::class)
@PublishedApi
internal object JsonNullSerializer : KSerializer<JsonNull> {
    override val descriptor: SerialDescriptor = buildSerialDescriptor(
        "kotlinx.serialization.json.JsonNull",
        SerialKind.ENUM
    )

    override fun deserialize(decoder: Decoder): JsonNull {
        // Decoding fails at once unless the decoder is a JSON decoder.
        decoder.requireJsonDecoder()
        // decodeNotNullMark is true when the next value is not null, so input 5 or "x" throws here
        // and only null returns JsonNull.
        if (decoder.decodeNotNullMark()) throw SerializationException("Expected 'null' literal")
        return JsonNull
    }

    override fun serialize(encoder: Encoder, value: JsonNull) {
        // JsonNull carries no data, so the value is ignored and a plain null is written.
        encoder.encodeNull()
    }
}
