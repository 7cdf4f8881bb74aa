/*
 * Serializes FloatArray through kotlinx.serialization's primitive-array base. Decoded floats are
 * appended to a growable FloatArrayBuilder, and an existing array can be wrapped for further
 * appends.
 */
package app.ui

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.internal.PrimitiveArraySerializer
import kotlinx.serialization.internal.FloatArrayBuilder

@PublishedApi
internal class FloatArraySerializer(primitiveSerializer: KSerializer<Float>)
    : PrimitiveArraySerializer<Float, FloatArray, FloatArrayBuilder>(primitiveSerializer) {

    companion object {
        val INSTANCE = FloatArraySerializer(Float.serializer())
    }

    /**
     * The index only selects the element to decode. Values are appended in the order they arrive,
     * and checkIndex is unused.
     */
    override fun readElement(decoder: CompositeDecoder, index: Int, builder: FloatArrayBuilder, checkIndex: Boolean) {
        val value: Float = decoder.decodeFloatElement(descriptor = descriptor, index = index)
        // Grows the buffer before the write at position so it cannot go past the end.
        builder.ensureCapacity()
        builder.buffer[builder.position] = value
        builder.position++
    }

    override fun FloatArray.toBuilder(): FloatArrayBuilder {
        val collection = this
        // Wraps the existing data and reserves room for at least 10 elements
        return FloatArrayBuilder().apply { buffer = collection; position = collection.size; ensureCapacity(10) }
    }

    override fun empty(): FloatArray = FloatArray(0)

}
