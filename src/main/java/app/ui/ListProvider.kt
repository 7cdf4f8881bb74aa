/*
 * Supplier that passes ListUtils.toCompactList an empty ArrayList when the descriptor has a
 * generated serializer, or null when it does not, and returns the result.
 */
package app.ui

import java.util.ArrayList
import kotlinx.serialization.descriptors.SerialDescriptorImpl

class ListProvider(private val typeParamSlots: SerialDescriptorImpl) :
    () -> Any? {
    override fun invoke(): Any? {
        return ListUtils.toCompactList(
            if (typeParamSlots.generatedSerializer != null) {
                ArrayList<Any?>(0)
            } else {
                null
            }
        )
    }
}
