/*
 * Holds a zero constant, a descriptor for unquoted JSON literals built with the class, and a cast
 * helper that returns a JsonPrimitive or throws naming the element's class.
 */
package app.ui

import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.internal.InlinePrimitiveDescriptor

@JvmField
val zero: Int = 0

// Descriptor for unquoted JSON literals, created when this file's class is loaded.
private val unquotedLiteralDescriptor =
    InlinePrimitiveDescriptor("kotlinx.serialization.json.JsonUnquotedLiteral", String.serializer())

fun asJsonPrimitive(element: JsonElement): JsonPrimitive {
    val result = element as? JsonPrimitive
    requireNotNull(result) { "Element ${element::class} is not a JsonPrimitive" }
    return result
}
