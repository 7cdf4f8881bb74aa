package app.ui

import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.json.JsonPrimitive

/**
 * Serializer for [JsonPrimitive] class.
 */
@PublishedApi
internal object JsonPrimitiveSerializer : Serializer<JsonPrimitive> {
    override val descriptor: SerialDescriptor =
        SerialDescriptorBuilder.buildSerialDescriptor("kotlinx.serialization.json.JsonPrimitive", PrimitiveKind.Scalar.instance) {}

    override fun deserialize(decoder: Decoder): JsonPrimitive {
        // Only a JSON decoder can supply the element tree read below.
        val jsonInput = decoder.requireJsonDecoder()
        val element = jsonInput.decodeJsonElement()
        // Anything read that is not a JsonPrimitive fails decoding.
        if (element !is JsonPrimitive) {
            throw JsonExceptions.decodingException("Unexpected JSON element, expected JsonPrimitive, had ${element::class}", element.toString(), -1)
        }
        return element
    }
}
