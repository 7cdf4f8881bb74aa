package app.ui

import kotlinx.coroutines.CancellationException

/**
 * Thrown by a collector to stop the upstream flow early (the project's copy of kotlinx.coroutines'
 * internal AbortFlowException); [owner] tells which collection raised it, so only that one
 * swallows it.
 */
class AbortException(@JvmField @Transient val owner: Any) :
    CancellationException("Flow was aborted, no more elements needed") {

    // The abort is control flow, not an error: no stack trace is recorded.
    override fun fillInStackTrace(): Throwable {
        stackTrace = emptyArray()
        return this
    }
}
