/*
 * Maps a serial element name to its index. When the configuration enables alternative names, it
 * falls back to a name map that is built once per descriptor and cached in the format's buffer.
 */
package app.ui

import kotlinx.serialization.descriptors.SerialDescriptor

object JsonNames {
    val JSON_NAMES_KEY: DescriptorCache.CacheKey<Map<String, Int>> = DescriptorCache.CacheKey()

    fun getJsonNamesMap(descriptor: SerialDescriptor, json: JsonFormat): Map<String, Int> {
        return json.buffer.getOrPut(descriptor, JSON_NAMES_KEY, NamesFactory(descriptor, json))
    }

    fun getJsonNameIndex(name: String, descriptor: SerialDescriptor, json: JsonFormat): Int {
        validateDescriptor(descriptor, json)
        val index = descriptor.getElementIndex(name)
        // A direct match is returned at once; with alternative names off, the unknown result is
        // returned unchanged.
        if (index != ElementUnknown) return index
        if (!json.config.useAlternativeNames) return index
        // A name missing from the cached map also gives ElementUnknown.
        return getJsonNamesMap(descriptor, json)[name] ?: ElementUnknown
    }

    fun validateDescriptor(descriptor: SerialDescriptor, json: JsonFormat) {
        // Class descriptors only touch the configuration; nothing is rejected here
        if (descriptor.kind == ListKindHolder.CLASS) {
            json.config
        }
    }
}

private const val ElementUnknown = -3
