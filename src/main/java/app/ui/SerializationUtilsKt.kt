/*
 * Resolves the deserializer for a polymorphic value from the decoder's serializers module, using s
 * as the class discriminator, and compares doubles with a total order. A failed lookup throws
 * BaseException whose message depends on whether s is null.
 */
package app.ui

import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.internal.AbstractPolymorphicSerializer

@OptIn(InternalSerializationApi::class)
fun AbstractPolymorphicSerializer<*>.findPolymorphicSerializer(decoder: Decoder, s: String?): DeserializationStrategy<*> {
    val serializer = decoder.serializersModule.getPolymorphic(baseClass, s)
    if (serializer == null) {
        val baseClass = baseClass
        val scopeDescription = "in the scope of '${baseClass.simpleName}'"
        // A null s means no discriminator was read and no default serializer is registered;
        // otherwise the message names the unregistered class, repeated in the advice to register
        // it.
        throw BaseException(
            if (s == null)
                ConcatPathHelper.concatPair(
                    "Class discriminator was missing and no default polymorphic serializers were registered ",
                    scopeDescription
                )
            else
                UIntStringPathHelper.appendPair(
                    StringBuilder("Class '").append(s)
                        .append("' is not registered for polymorphic serialization ").append(scopeDescription)
                        .append(".\nTo be registered automatically, class '").append(s)
                        .append("' has to be '@Serializable', and the base class '").append(baseClass.simpleName)
                        .append("' has to be sealed and '@Serializable'.\nAlternatively, register the serializer for '"),
                    s,
                    "' explicitly in a corresponding SerializersModule."
                )
        )
    }
    return serializer
}

// NaN sorts before every other value; two NaNs compare equal.
fun compareDoubles(left: Double, right: Double): Int = when {
    left < right -> -1
    left > right -> 1
    left == right -> 0
    // Reached only when a NaN is involved: NaN against 1.0 returns -1 here, and 1.0 against NaN
    // returns 1 below.
    !right.isNaN() -> -1
    !left.isNaN() -> 1
    else -> 0
}
