/*
 * Lets kotlinx.serialization read and write Float as a primitive FLOAT value.
 */
package app.ui

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/** Serializer for Kotlin `Float`. */
@PublishedApi
internal object FloatSerializer : KSerializer<Float> {
	/**
	 * The name "kotlin.Float" and the FLOAT kind tell each format to expect one floating-point
	 * primitive.
	 */
	@OptIn(ExperimentalSerializationApi::class)
	override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("kotlin.Float", PrimitiveKind.FLOAT)

	/**
	 * The value goes straight to and from the format with no conversion, so NaN and infinity
	 * handling is left to that format.
	 */
	override fun deserialize(decoder: Decoder): Float = decoder.decodeFloat()

	override fun serialize(encoder: Encoder, value: Float) = encoder.encodeFloat(value)
}
