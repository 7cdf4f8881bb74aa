/*
 * Saves the first value the suspend predicate accepts into the shared reference, then throws
 * AbortException to end collection.
 */
package app.ui

import kotlinx.coroutines.flow.FlowCollector
import kotlin.jvm.internal.Ref

class GuardedCollector(private val result: Ref.ObjectRef<Any?>, private val action: suspend (Any?) -> Boolean) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        if (action(value)) {
            result.element = value
            throw AbortException(this)
        }
    }
}
