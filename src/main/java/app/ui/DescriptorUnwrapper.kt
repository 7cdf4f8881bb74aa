package app.ui

import kotlin.reflect.KClass
import app.ui.E40
import app.ui.Gf
import app.ui.K40
import app.ui.Sk
import app.ui.f8

/**
 * Resolves the descriptor that carries the data: descriptors of kind `K40.a.a` are
 * replaced by the descriptor of the serializer the module provides for their class,
 * inline descriptors by their first element, recursively.
 */
object DescriptorUnwrapper {
    fun unwrapDescriptor(
        desc: E40,
        module: f8,
    ): E40 {
        if (desc.kind == K40.a.a) {
            val kclass: KClass<*>? = Gf.d(desc)
            val serializer: Sk? = kclass?.let { module.a(it, emptyList()) }
            val inner: E40? = serializer?.c()
            // If the class, serializer or inner descriptor cannot be found, the original
            // descriptor is returned unchanged.
            return when (val r = inner?.let { unwrapDescriptor(it, module) }) {
                null -> desc
                else -> r
            }
        }
        if (desc.isInline) {
            // Recursion stops at the first descriptor that is not inline, or at an unresolvable
            // K40.a.a one.
            return unwrapDescriptor(desc.h(0), module)
        }
        return desc
    }
}
