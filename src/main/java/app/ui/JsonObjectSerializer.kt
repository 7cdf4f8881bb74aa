/*
 * Serializes a JsonObjectWrapper as a map from strings to JSON elements, reading and writing its
 * content with a MapSerializer of StringSerializer and JsonElementSerializer. The descriptor
 * forwards kind, element descriptors, element annotations, element indices and element count to
 * that map's descriptor, but reports its own serial name, marks no element optional and names
 * elements by their index.
 */
package app.ui

import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.json.JsonElementSerializer
import kotlinx.serialization.KSerializer

/* ── JsonObject ─────────────────────────────────────────────────────────── */

@PublishedApi
internal object JsonObjectSerializer : KSerializer<JsonObjectWrapper> {

    private object JsonObjectDescriptor : SerialDescriptor {
        /**
         * Built once with the descriptor object and reused by every delegated query below.
         */
        private val delegate: SerialDescriptor =
            MapSerializer(StringSerializer, JsonElementSerializer).descriptor

        @ExperimentalSerializationApi
        override val kind: NamedKind get() = delegate.kind

        @ExperimentalSerializationApi
        override fun isElementOptional(index: Int): Boolean { delegate.isElementOptional(index); return false }

        override val serialName: String = "kotlinx.serialization.json.JsonObject"
        override val annotations: List<Annotation> = emptyList()
        override val isInline: Boolean = false
        override val isNullable: Boolean = false
        override fun getElementAnnotations(index: Int): List<Annotation> = delegate.getElementAnnotations(index)
        override fun getElementDescriptor(index: Int): SerialDescriptor = delegate.getElementDescriptor(index)
        override fun getElementIndex(name: String): Int = delegate.getElementIndex(name)
        /**
         * Element names are the index as text, e.g. index 1 gives "1", rather than the delegate's
         * name.
         */
        override fun getElementName(index: Int): String = index.toString()
        override val elementsCount: Int get() = delegate.elementsCount
    }

    override val descriptor: SerialDescriptor = JsonObjectDescriptor

    override fun deserialize(decoder: Decoder): JsonObjectWrapper {
        decoder.asJsonDecoder()
        val content = MapSerializer(StringSerializer, JsonElementSerializer).deserialize(decoder)
        return JsonObjectWrapper(content)
    }

    /** Writes the wrapped map the way [deserialize] reads it. */
    override fun serialize(encoder: Encoder, value: JsonObjectWrapper) {
        MapSerializer(StringSerializer, JsonElementSerializer).serialize(encoder, value.content)
    }
}
