/*
 * Converts kotlin.time.Duration to and from an ISO-8601 duration string for kotlinx.serialization,
 * so a Duration is stored as a single primitive value.
 */
package app.ui

import kotlin.time.Duration
import kotlin.time.ExperimentalTime
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

@PublishedApi
internal object DurationSerializer : KSerializer<Duration> {
	/**
	 * The STRING kind must match the encodeString and decodeString calls below.
	 */
	@OptIn(ExperimentalSerializationApi::class)
	override val descriptor: SerialDescriptor =
		PrimitiveSerialDescriptor("kotlin.time.Duration", PrimitiveKind.STRING)

	@OptIn(ExperimentalTime::class)
	override fun deserialize(decoder: Decoder): Duration {
		// parseIsoString throws IllegalArgumentException on text that is not ISO form, so a
		// malformed value fails decoding.
		return Duration.parseIsoString(decoder.decodeString())
	}

	override fun serialize(encoder: Encoder, value: Duration) {
		// For example, 90 seconds is written as "PT1M30S".
		encoder.encodeString(value.toIsoString())
	}
}
