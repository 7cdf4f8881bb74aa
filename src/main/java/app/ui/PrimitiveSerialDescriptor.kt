/*
 * Describes a primitive kotlinx.serialization type by name and kind alone. It has no elements, so
 * every per-element query throws IllegalStateException through error.
 */
package app.ui

import kotlin.collections.emptyList
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.PrimitiveKind

class PrimitiveSerialDescriptor(override val serialName: String, override val kind: PrimitiveKind) : SerialDescriptor {
    /**
     * With zero elements no index is ever valid, which is why every index method below throws.
     */
    override val elementsCount: Int get() = 0
    override fun getElementName(index: Int): String = error("Primitive descriptor does not have elements")
    override fun getElementAnnotations(index: Int): List<Annotation> = error("Primitive descriptor does not have elements")
    override val annotations: List<Annotation> get() = emptyList()
    override fun isElementOptional(index: Int): Boolean = error("Primitive descriptor does not have elements")
    override val isInline: Boolean get() = false
    override val isNullable: Boolean get() = false
    override fun getElementIndex(name: String): Int = error("Primitive descriptor does not have elements")
    override fun getElementDescriptor(index: Int): SerialDescriptor = error("Primitive descriptor does not have elements")
    /**
     * Equality uses only serialName and kind, so two instances built from the same pair act as the
     * same map key.
     */
    override fun equals(other: Any?): Boolean = other is PrimitiveSerialDescriptor
            && serialName == other.serialName
            && kind == other.kind
    /**
     * Equal name and kind always give equal hashes, which keeps this consistent with equals.
     */
    override fun hashCode(): Int = serialName.hashCode() + 31 * kind.hashCode()
    override fun toString(): String = "PrimitiveDescriptor($serialName)"
}
