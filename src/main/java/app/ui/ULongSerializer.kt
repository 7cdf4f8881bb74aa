/*
 * Deserialization-only strategy for ULong: decoders see an inline value over a signed Long, which
 * is then reinterpreted as unsigned.
 */
package app.ui

import kotlin.PublishedApi
import kotlinx.serialization.DeserializationStrategy
import kotlin.ULong
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.internal.InlinePrimitiveDescriptor

@OptIn(ExperimentalSerializationApi::class)
@PublishedApi
internal object ULongSerializer : DeserializationStrategy<ULong> {
    override val descriptor: SerialDescriptor =
        InlinePrimitiveDescriptor("kotlin.ULong", Long.serializer())

    /**
     * For example, a decoded -1 becomes 18446744073709551615, because toULong keeps the 64 bits
     * unchanged.
     */
    override fun deserialize(decoder: Decoder): ULong {
        // decode the number and convert to unsigned
        return decoder.decodeInline(descriptor).decodeLong().toULong()
    }

}
