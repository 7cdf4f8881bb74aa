/*
 * Each call builds a new object-kind serial descriptor named kotlin.Unit, with the provider passed
 * to the builder action.
 */
package app.ui

import kotlinx.serialization.descriptors.SerialDescriptor

class UnitInvoker(private val provider: ClassSerializer<Any>) : () -> Any {
    private val typeName = "kotlin.Unit"

    override fun invoke(): Any {
        val kind = ListKindHolder.ObjectKind.instance
        // Left empty because kotlin.Unit takes no type parameters.
        val typeParameters = arrayOf<SerialDescriptor>()
        val builderAction = DescriptorAnnotationsSetter(provider)
        return SerialDescriptorBuilder.buildSerialDescriptor(typeName, kind, typeParameters, builderAction)
    }
}
