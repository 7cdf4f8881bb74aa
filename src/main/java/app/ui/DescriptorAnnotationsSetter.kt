/*
 * Acts as a class descriptor builder lambda that sets the builder's annotations to those of the
 * given ClassSerializer, replacing any set before.
 */
package app.ui

import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder

class DescriptorAnnotationsSetter(val descriptor: ClassSerializer<Any>) : (ClassSerialDescriptorBuilder) -> Unit {
    override fun invoke(builder: ClassSerialDescriptorBuilder) {
        builder.annotations = descriptor.annotations
    }
}
