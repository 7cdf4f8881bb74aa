/*
 * Decodes map entries into a mutable map builder, reading each entry as a key element immediately
 * followed by its value element. The key and value serializers are fixed to the string and long
 * serializers, cast to the generic types.
 */
package app.ui

import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.KSerializer

internal abstract class AbstractMapSerializer<Key, Value, Collection, Builder : MutableMap<Key, Value>>(
    @Suppress("UNUSED_PARAMETER") variant: Int
) : CollectionSerializer<Map.Entry<Key, Value>, Collection, Builder>() {

    val keySerializer: KSerializer<Key> = StringSerializer.instance as KSerializer<Key>
    val valueSerializer: KSerializer<Value> = LongSerializer.instance as KSerializer<Value>

    override fun readElement(decoder: CompositeDecoder, index: Int, builder: Builder, checkIndex: Boolean) {
        val key = decoder.decodeSerializableElement(descriptor, index, keySerializer, null)
        // With checkIndex set, the decoder must report the value at the very next slot (a key at
        // index 4 requires its value at 5); otherwise the value is assumed to be there.
        val vIndex = if (checkIndex) {
            decoder.decodeElementIndex(descriptor).also { vIndex ->
                require(vIndex == index + 1) { "Value must follow key in a map, index for key: $index, returned index for value: $vIndex" }
            }
        } else {
            index + 1
        }
        // For a duplicate key whose value descriptor is not a primitive kind, the existing value
        // is passed in as the previous value to decode into; primitive values are decoded fresh.
        val value: Value = if (builder.containsKey(key) && valueSerializer.descriptor.kind !is PrimitiveKind) {
            decoder.decodeSerializableElement(descriptor, vIndex, valueSerializer, builder.getValue(key))
        } else {
            decoder.decodeSerializableElement(descriptor, vIndex, valueSerializer, null)
        }
        // A later duplicate key replaces the earlier entry's value.
        builder[key] = value
    }
}
