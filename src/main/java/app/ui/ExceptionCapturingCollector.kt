/*
 * Forwards each emit to collector, storing any throwable it raises in errorRef before rethrowing
 * it unchanged, so callers can inspect the failure later.
 */
package app.ui

import kotlinx.coroutines.flow.FlowCollector
import kotlin.jvm.internal.Ref

class ExceptionCapturingCollector<T>(
    val collector: FlowCollector<T>,
    val errorRef: Ref.ObjectRef<Throwable>,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        try {
            collector.emit(value)
        } catch (t: Throwable) {
            errorRef.element = t
            throw t
        }
    }
}
