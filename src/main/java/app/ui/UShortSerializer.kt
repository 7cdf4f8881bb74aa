package app.ui

import kotlinx.serialization.descriptors.SerialDescriptor

object UShortSerializer : Serializer<UShort> {
    override val descriptor: SerialDescriptor = PrimitiveDescriptors.createDescriptor("kotlin.UShort", ShortSerializers.instance)

    override fun deserialize(decoder: Decoder2): UShort {
        // A signed short is read and its bits are reinterpreted, so -1 becomes 65535.
        return decoder.beginStructure(descriptor).decodeShort().toUShort()
    }
}
