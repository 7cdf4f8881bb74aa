package app.ui

import kotlin.reflect.KClass
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.descriptors.capturedKClass
import kotlinx.serialization.modules.SerializersModule

/**
 * Resolves the descriptor that carries the data: descriptors of kind `SerialKind.CONTEXTUAL` are
 * replaced by the descriptor of the serializer the module provides for their class,
 * inline descriptors by their first element, recursively.
 */
object DescriptorUnwrapper {
    fun unwrapDescriptor(
        desc: SerialDescriptor,
        module: SerializersModule,
    ): SerialDescriptor {
        if (desc.kind == SerialKind.CONTEXTUAL) {
            val kclass: KClass<*>? = desc.capturedKClass
            val serializer: KSerializer<*>? = kclass?.let { module.getContextual(it, emptyList()) }
            val inner: SerialDescriptor? = serializer?.descriptor
            // If the class, serializer or inner descriptor cannot be found, the original
            // descriptor is returned unchanged.
            return when (val r = inner?.let { unwrapDescriptor(it, module) }) {
                null -> desc
                else -> r
            }
        }
        if (desc.isInline) {
            // Recursion stops at the first descriptor that is not inline, or at an unresolvable
            // SerialKind.CONTEXTUAL one.
            return unwrapDescriptor(desc.getElementDescriptor(0), module)
        }
        return desc
    }
}
