package app.ui

import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder

/**
 * An empty builder action for [buildSerialDescriptor]
 */
object NoOpConfigurator : (ClassSerialDescriptorBuilder) -> Unit {
    /**
     * Adds no elements, so the descriptor built with it has none.
     */
    override fun invoke(builder: ClassSerialDescriptorBuilder) {}
}
