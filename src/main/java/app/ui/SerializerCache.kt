/*
 * Caches a map of entries per descriptor. getCached returns only the JSON_NAMES_KEY entry, or null
 * when either is absent.
 */
package app.ui

import java.util.concurrent.ConcurrentHashMap
import kotlinx.serialization.descriptors.SerialDescriptor

class SerializerCache {

    /**
     * It has no fields and no equals, so each instance is a distinct key by identity.
     */
    class CacheKey<T>

    companion object {
        @JvmField
        val JSON_NAMES_KEY = CacheKey<Map<String, Int>>()
    }

    val cache: ConcurrentHashMap<SerialDescriptor, Map<CacheKey<*>, Any?>> = ConcurrentHashMap(16)
    fun getCached(descriptor: SerialDescriptor): Any? = cache[descriptor]?.get(JSON_NAMES_KEY)
}
