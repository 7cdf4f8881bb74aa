/*
 * Returns whatever a() yields on holder's generatedSerializer, or EMPTY_ARRAY when that is null.
 */
package app.ui

import kotlinx.serialization.KSerializer
import app.ui.JW

class FallbackValueProvider(private val holder: JW) : () -> Array<KSerializer<*>> {
    override fun invoke(): Array<KSerializer<*>> = holder.generatedSerializer?.a() ?: EMPTY_ARRAY
}
