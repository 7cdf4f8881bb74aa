package app.ui

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.flow.FlowCollector

class SafeCollector<T>(
    collector: FlowCollector<T>,
    @JvmField
    val context: CoroutineContext
) : FlowCollector<T> {

    @JvmField
    val threadContextState: Any = ThreadContextUtils.initialThreadState(context)

    // Forwards each value to the wrapped collector
    @JvmField
    val emitContinuation: suspend (T) -> Unit = { value -> collector.emit(value) }

    /**
     * Each emit goes through ContextRunner with the context and thread state captured once at
     * construction.
     */
    override suspend fun emit(value: T) {
        ContextRunner.runInContext(
            context,
            value,
            threadContextState,
            emitContinuation
        )
    }
}
