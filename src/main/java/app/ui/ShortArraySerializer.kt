/*
 * Serializes ShortArray through a growable ShortBuffer. Each decoded short is appended after room
 * for one more is made, and an existing array can seed the buffer.
 */
package app.ui

import kotlinx.serialization.KSerializer
import kotlinx.serialization.encoding.CompositeDecoder

@PublishedApi
internal class ShortArraySerializer(elementSerializer: KSerializer<Short>) : BaseSerializer<ShortArray, ShortBuffer,Short>(elementSerializer) {
	companion object{
		/**
		 * JvmField exposes this shared instance as a plain static field.
		 */
		@JvmField
		val instance = ShortArraySerializer(ShortSerializers.instance)
	}

	override fun readElement(decoder: CompositeDecoder, index: Int, builder: ShortBuffer, checkIndex: Boolean) {
		val s = decoder.decodeShortElement(descriptor, index)
		ensureExtraCapacity(builder, capacity = 1)
		// The postfix increment writes at the old size and then advances it: at size 3, the value
		// goes to data[3] and size becomes 4.
		builder.data[builder.size++] = s
	}

	override fun toBuilder(array: ShortArray?): ShortBuffer {
		val builder = ShortBuffer()
		// The `!!` throws if array is null.
		builder.data = array!!
		builder.size = array.size
		builder.ensureCapacity(10)
		return builder
	}

	override fun empty(): ShortArray = ShortArray(0)
}
