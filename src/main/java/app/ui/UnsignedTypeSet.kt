/*
 * Exposes a set of the serial descriptors for UInt, ULong, UByte and UShort, for testing whether a
 * descriptor is one of them.
 */
package app.ui

import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor

public object UnsignedTypeSet {
    public val unsignedTypeDescriptors: Set<SerialDescriptor> =
        setOf(
            UInt.serializer().descriptor,
            ULong.serializer().descriptor,
            UByte.serializer().descriptor,
            UShort.serializer().descriptor,
        )
}
