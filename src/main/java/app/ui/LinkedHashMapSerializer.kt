/*
 * Map serializer that decodes into a LinkedHashMap, which keeps entry insertion order. It
 * describes itself with a map descriptor built from the KeySerializer and ValueSerializer
 * descriptors.
 */
package app.ui

import kotlinx.serialization.descriptors.SerialDescriptor

@PublishedApi
internal class LinkedHashMapSerializer<K, V> : AbstractMapSerializer<K, V, LinkedHashMap<K, V>>(0) {
    override val descriptor: SerialDescriptor = MapClassDescriptor(
        KeySerializer.descriptor,
        ValueSerializer.descriptor
    )

    override fun builder(): LinkedHashMap<K, V> = LinkedHashMap()
    /**
     * Each entry counts twice, once for its key and once for its value, so 3 entries give 6.
     */
    override fun builderSize(builder: LinkedHashMap<K, V>): Int = builder.size * 2
    override fun toBuilder(map: Map<K, V>): LinkedHashMap<K, V> = LinkedHashMap(map)
    /**
     * The result is the builder itself, returned without a copy.
     */
    override fun toResult(builder: LinkedHashMap<K, V>): LinkedHashMap<K, V> = builder
}
