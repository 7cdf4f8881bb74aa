/*
 * Creates a PresenceBitmap for the descriptor whose per-element predicate is true for elements
 * that are not optional yet have a nullable type; readFlag keeps the most recent predicate result.
 */
package app.ui

import kotlinx.serialization.descriptors.SerialDescriptor

class SerialDescriptorReader(descriptor: SerialDescriptor) {
    var readFlag = false

    internal val reader = PresenceBitmap(descriptor) { elementDescriptor, index ->
        val isOptionalAndAbsent = !elementDescriptor.isElementOptional(index) &&
            elementDescriptor.getElementDescriptor(index).isNullable
        readFlag = isOptionalAndAbsent
        isOptionalAndAbsent
    }
}
