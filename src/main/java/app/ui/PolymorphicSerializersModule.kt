/*
 * Finds serializers in class-keyed maps. Contextual lookups go through factories. Polymorphic
 * deserialization first looks for a serializer registered under the base class and serialized
 * name, then falls back to the base class's default provider. The maps are stored as passed in.
 */
package app.ui

import kotlin.reflect.KClass

class PolymorphicSerializersModule(
    class2ContextualFactory: Map<KClass<*>, ContextualFactory>,
    @PublishedApi @JvmField
    internal val polyBase2Serializers: Map<KClass<*>, Map<KClass<*>, Serializer<*>>>,
    private val polyBase2DefaultSerializerProvider: Map<KClass<*>, Function1<*, Any>>,
    polyBase2NamedSerializers: Map<KClass<*>, Map<String, Serializer<*>>>,
    polyBase2DefaultDeserializerProvider: Map<KClass<*>, Function1<String?, Deserializer<Any?>?>>
) : SerializerLookup() {

    private val contextualFactories = class2ContextualFactory
    private val polyBase2NamedSerializers = polyBase2NamedSerializers
    private val polyBase2DefaultDeserializerProvider = polyBase2DefaultDeserializerProvider

    override fun <T : Any> findContextual(
        kClass: KClass<T>,
        typeArgumentsSerializers: List<Serializer<*>>
    ): Serializer<T>? {
        // Type argument serializers are ignored. A missing factory, or a provide() result that is
        // not a Serializer, gives null.
        val contextualFactory = contextualFactories[kClass]
        val serializer = contextualFactory?.provide()
        @Suppress("UNCHECKED_CAST")
        if (serializer is Serializer<*>) return serializer as Serializer<T>
        return null
    }

    override fun findPolymorphic(
        serializedClassName: String?,
        baseClass: KClass<*>
    ): Deserializer<Any?>? {
        val namedMapping = polyBase2NamedSerializers[baseClass]
        // A null serializedClassName is looked up as a null key.
        val serializer = namedMapping?.get(serializedClassName)

        if (serializer is Serializer<*>) {
            @Suppress("UNCHECKED_CAST")
            return serializer as Deserializer<Any?>
        }

        val defaultProvider = polyBase2DefaultDeserializerProvider[baseClass]

        if (defaultProvider != null) {
            // Called with the possibly null name, and its result is returned as is, including
            // null.
            return defaultProvider(serializedClassName)
        }

        return null
    }


}
