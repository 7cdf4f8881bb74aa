/*
 * Describes a serial type that reports exactly one element, named "[UNINITIALIZED]", which is not
 * optional and carries no annotations. Name lookups go through elementIndices, which is empty, so
 * getElementNames is empty and every name maps to -3. Per-element descriptors come from
 * childDescriptors and the hash code from hashCodeLazy; both are built on first access by provider
 * objects that receive this instance.
 */
package app.ui

import kotlin.Lazy
import kotlin.LazyThreadSafetyMode
import kotlin.collections.emptyMap
import kotlin.collections.emptyList
import kotlin.collections.joinToString
import kotlin.ranges.until

/**
 * Descriptor with a single placeholder element. Child descriptors, type parameter
 * descriptors and the hash code are computed lazily.
 */
@PublishedApi
internal open class SingleElementDescriptor(
    @JvmField val serialName: String,
    serializer: UnsupportedSerializer
) : ElementDescriptor, GeneratedSerializerMarker {

    /** Reference to the generated serializer that owns this descriptor. */
    @JvmField val generatedSerializer: ScreenshotSource<*> = serializer

    @JvmField val elementCount: Int = 1

    @JvmField val elementNames: Array<String> = arrayOf("[UNINITIALIZED]")
    @JvmField val elementAnnotations: Array<List<Annotation>?> = arrayOfNulls(1)
    @JvmField val elementOptional: BooleanArray = BooleanArray(1)
    @JvmField val elementIndices: Map<String, Int> = emptyMap()

    /**
     * PUBLICATION mode lets several threads run the provider at once, but only the first value
     * stored is kept and returned afterwards.
     */
    @JvmField val childDescriptors: Lazy<Array<ElementSerializer>> =
        lazy(LazyThreadSafetyMode.PUBLICATION, FallbackValueProvider(this))

    @JvmField val typeParameterDescriptors: Lazy<Array<ElementDescriptor>> =
        lazy(LazyThreadSafetyMode.PUBLICATION, ListProvider(this))

    @JvmField val hashCodeLazy: Lazy<Number> =
        lazy(LazyThreadSafetyMode.PUBLICATION, HashCodeProvider(this))

    final override fun getSerialName(): String = serialName

    final override fun getElementNames(): Set<String> = elementIndices.keys

    final override fun isNullable(): Boolean = false

    final override fun getElementIndex(name: String): Int {
        return elementIndices[name] ?: -3 // CompositeDecoder.UNKNOWN_NAME = -3
    }

    final override fun getElementCount(): Int = elementCount

    final override fun getElementName(index: Int): String = elementNames[index]

    final override fun getElementAnnotations(index: Int): List<Annotation> =
        elementAnnotations[index] ?: emptyList()

    final override fun getAnnotations(): List<Annotation> = emptyList()

    final override fun getKind(): NamedKind {
        return KindRegistry.ROOT_INSTANCE.kind
    }

    /**
     * Reading childDescriptors here forces it on first use, then asks the serializer at that index
     * for its descriptor.
     */
    final override fun getElementDescriptor(index: Int): ElementDescriptor {
        return childDescriptors.value[index].getDescriptor()
    }

    final override fun isElementOptional(index: Int): Boolean = elementOptional[index]

    /**
     * Example: with serialName "S" this yields "S([UNINITIALIZED]: X)", where X is the child
     * descriptor's serial name, so it also forces childDescriptors.
     */
    final override fun toString(): String {
        return (0 until elementCount).joinToString(
            ", ", "$serialName(", ")"
        ) { i ->
            "${elementNames[i]}: ${getElementDescriptor(i).getSerialName()}"
        }
    }

    /**
     * Narrows the lazily computed Number to Int; later calls reuse the stored value.
     */
    override fun hashCode(): Int = hashCodeLazy.value.toInt()
}
