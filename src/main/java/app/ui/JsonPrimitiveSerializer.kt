/*
 * Deserializes a JsonPrimitive by taking the next whole element from a JSON decoder and rejecting
 * objects, arrays or any other non-primitive element; its descriptor declares a string-kind
 * primitive.
 */
package app.ui

import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.DeserializationStrategy as Serializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.json.JsonDecoder

/**
 * Serializer for [JsonPrimitive] class.
 */
@PublishedApi
internal object JsonPrimitiveSerializer : Serializer<JsonPrimitive> {
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("kotlinx.serialization.json.JsonPrimitive", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): JsonPrimitive {
        // The cast throws ClassCastException for any decoder that is not a JsonDecoder, so this
        // works only during JSON decoding.
        val jsonInput = decoder as JsonDecoder
        val element = jsonInput.decodeJsonElement()
        if (element !is JsonPrimitive) {
            throw SerializationException("Unexpected JSON element, expected JsonPrimitive, had ${element::class}\nJSON input: $element")
        }
        return element
    }
}
