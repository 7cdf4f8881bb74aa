/*
 * Builds a ValueDescriptor from a serial name, kind and type parameters, running the builder
 * lambda to gather elements whose count becomes the element count.
 */
package app.ui

import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder

inline fun buildSerialDescriptor(
    serialName: String,
    kind: ListKindHolder.ListKindMarker,
    vararg typeParameters: ValueDescriptor,
    builder: ClassSerialDescriptorBuilder.() -> Unit
): ValueDescriptor {
    // Each require throws IllegalArgumentException, here for a blank name such as "  " and below
    // for the CLASS kind.
    require(serialName.isNotBlank()) { "Blank serial names are prohibited" }
    require(kind != ListKindHolder.CLASS) {
        "For StructureKind.CLASS please use 'buildClassSerialDescriptor' instead"
    }
    val sdBuilder = ClassSerialDescriptorBuilder(serialName)
    sdBuilder.builder()
    return ValueDescriptor(serialName, kind, sdBuilder.elements.size, typeParameters.toList(),sdBuilder)
}
