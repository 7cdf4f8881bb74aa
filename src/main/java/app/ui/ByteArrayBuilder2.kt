package app.ui

import kotlin.ExperimentalUnsignedTypes
import kotlin.PublishedApi
import kotlin.UByteArray
import app.ui.KX

@ExperimentalUnsignedTypes
@PublishedApi
internal class ByteArrayBuilder2 : KX<UByteArray>() {
    var buffer = UByteArray(0)
    var position = 0

    /**
     * The copy stops at position, so spare capacity never leaves the builder.
     */
    override fun a(): UByteArray = buffer.copyOf(position)

    override fun b(requiredCapacity: Int) {
        if (buffer.size < requiredCapacity) {
            // At least doubles: size 4 needing 5 grows to 8, while size 4 needing 20 grows to 20.
            buffer = buffer.copyOf(requiredCapacity.coerceAtLeast(buffer.size * 2))
        }
    }

    override fun d(): Int = position
}
