/*
 * Decodes values by reading only primitive integers supplied by a subclass, with the decoder
 * acting as its own structure decoder. Nested structures and inline values reuse this same
 * instance, and every element read ignores the descriptor and index and calls the matching
 * single-value read, so fields are read strictly in the order the deserializer asks for them.
 * Booleans, floating-point numbers, chars and strings are rejected with an exception.
 */
package app.ui

import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.encoding.CompositeDecoder as StructureDecoder
import kotlinx.serialization.descriptors.SerialDescriptor as StructureDescriptor

internal abstract class AbstractDecoder : Decoder, StructureDecoder {
    // decoding helpers
    override fun decodeNotNullMark(): Boolean = true

    override fun decodeBoolean(): Boolean = throwUnsupported()

    abstract override fun decodeByte(): Byte

    abstract override fun decodeShort(): Short

    abstract override fun decodeInt(): Int

    abstract override fun decodeLong(): Long

    override fun decodeFloat(): Float = throwUnsupported()

    override fun decodeDouble(): Double = throwUnsupported()

    override fun decodeChar(): Char = throwUnsupported()

    override fun decodeString(): String = throwUnsupported()

    override fun <T> decodeSerializableValue(deserializer: DeserializationStrategy<out T>): T = deserializer.deserialize(this)

    /**
     * No separate structure state is kept: begin returns this instance and end does nothing, so
     * nesting depth is not tracked.
     */
    override fun beginStructure(descriptor: SerialDescriptor): StructureDecoder = this

    override fun endStructure(descriptor: SerialDescriptor) {}

    override fun decodeInline(descriptor: SerialDescriptor): Decoder = this

    // StructureDecoder helpers
    override fun <T> decodeSerializableElement(descriptor: SerialDescriptor, index: Int, deserializer: DeserializationStrategy<out T>, previousValue: T?): T {
        // The previous value is ignored; each call decodes a fresh value from the current
        // position.
        return decodeSerializableValue(deserializer)
    }

    /**
     * Element reads are final so they cannot drift from the single-value reads they delegate to.
     */
    final override fun decodeBooleanElement(descriptor: StructureDescriptor, index: Int): Boolean = decodeBoolean()

    final override fun decodeByteElement(descriptor: StructureDescriptor, index: Int): Byte = decodeByte()

    final override fun decodeShortElement(descriptor: StructureDescriptor, index: Int): Short = decodeShort()

    final override fun decodeIntElement(descriptor: StructureDescriptor, index: Int): Int = decodeInt()

    final override fun decodeLongElement(descriptor: StructureDescriptor, index: Int): Long = decodeLong()

    final override fun decodeFloatElement(descriptor: StructureDescriptor, index: Int): Float = decodeFloat()

    final override fun decodeDoubleElement(descriptor: StructureDescriptor, index: Int): Double = decodeDouble()

    final override fun decodeCharElement(descriptor: StructureDescriptor, index: Int): Char = decodeChar()

    final override fun decodeStringElement(descriptor: SerialDescriptor, index: Int): String = decodeString()

    final override fun decodeInlineElement(descriptor: StructureDescriptor, index: Int): Decoder {
        // Passes the element's own descriptor, not the parent structure's.
        return decodeInline(descriptor.getElementDescriptor(index))
    }

    // utility methods
    fun throwUnsupported(): Nothing {
        throw BaseException("${this::class} can't retrieve untyped values")
    }
}
