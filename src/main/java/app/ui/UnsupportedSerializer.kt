/*
 * Wraps one child serializer and reports it through childSerializers. Both deserialize and
 * getDescriptor always throw IllegalStateException("unsupported").
 */
package app.ui

import kotlinx.serialization.encoding.Decoder

class UnsupportedSerializer(
    private val serializer: KSerializerRef<Any>
) : ComplexSerializer<Any> {
    override fun childSerializers(): Array<KSerializerRef<*>> {
        return arrayOf(serializer)
    }

    override fun deserialize(decoder: Decoder): Any {
        throw IllegalStateException("unsupported")
    }

    override fun getDescriptor(): SerialDescriptor2 {
        throw IllegalStateException("unsupported")
    }
}
