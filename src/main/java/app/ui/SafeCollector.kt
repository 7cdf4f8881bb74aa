// Uses the library's own internal members, which the compiler allows only with these suppressions.
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package app.ui

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.withContextUndispatched
import kotlinx.coroutines.internal.threadContextElements

class SafeCollector<T>(
    collector: FlowCollector<T>,
    @JvmField
    val context: CoroutineContext
) : FlowCollector<T> {

    @JvmField
    val threadContextState: Any = threadContextElements(context)

    // Forwards each value to the wrapped collector
    @JvmField
    val emitContinuation: suspend (T) -> Unit = { value -> collector.emit(value) }

    /**
     * Each emit goes through withContextUndispatched with the context and thread state captured once at
     * construction.
     */
    override suspend fun emit(value: T) {
        withContextUndispatched(
            context,
            value,
            threadContextState,
            emitContinuation
        )
    }
}
