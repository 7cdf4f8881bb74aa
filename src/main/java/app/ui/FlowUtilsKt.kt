/*
 * Extension helpers for flows and serialization. Most of them pass straight through to a library
 * operator (asStateFlow, collectLatest, distinctUntilChanged, first, stateIn) under another name.
 * collectSafely is the exception: it returns a failure raised by the upstream flow, and rethrows a
 * failure raised by the collector or caused by cancellation.
 */
package app.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.json.JsonDecoder
import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext

/**
 * The safe cast fails fast for any non-JSON format with an IllegalStateException that names the
 * actual decoder class.
 */
fun Decoder.requireJsonDecoder(): JsonDecoder = this as? JsonDecoder
    ?: throw IllegalStateException("This serializer can be used only with Json format." +
            "Expected Decoder to be JsonDecoder, got ${this::class}")

fun <T> MutableStateFlow<T>.readOnly(): StateFlow<T> = asStateFlow()

/**
 * Collects this flow into [collector] and returns the exception thrown upstream, or null on completion.
 * Exceptions thrown by the collector itself or caused by cancellation are rethrown.
 */
suspend fun <T> Flow<T>.collectSafely(
    collector: FlowCollector<T>
): Throwable? {
    // Holds the exception thrown by the collector. Both upstream and collector errors surface from
    // collect, so the outer catch needs this to tell them apart.
    var originalException: Throwable? = null
    try {
        collect { value ->
            try {
                collector.emit(value)
            } catch (e: Throwable) {
                originalException = e
                throw e
            }
        }
    } catch (e: Throwable) {
        val downstreamException = originalException
        // If it is the same exception the collector threw, this is a downstream failure and is
        // rethrown unchanged.
        if (downstreamException != null && downstreamException == e) throw e
        val job = coroutineContext[Job]

        // If the job is cancelled and e is that job's own cancellation exception, cancellation
        // propagates as is.
        val cancellationException = if (job != null && job.isCancelled) job.getCancellationException() else null
        if (job != null && job.isCancelled && cancellationException != null && cancellationException == e) throw e

        // Upstream failure: hand it back to the caller
        if (downstreamException == null) return e
        // At this point the collector failed but a different exception surfaced. A cancellation is
        // attached to the collector's error, which is thrown; any other exception is thrown with
        // the collector's error attached as suppressed.
        if (e is CancellationException) {
            downstreamException.addSuppressed(e)
            throw downstreamException
        } else {
            e.addSuppressed(downstreamException)
            throw e
        }
    }
    // null means the upstream flow completed normally.
    return null
}

suspend fun <T> Flow<T>.collectLatestValues(action: suspend (T) -> Unit) {
    collectLatest(action)
}

fun <T> Flow<T>.distinctValues(): Flow<T> = distinctUntilChanged()

/**
 * first() throws NoSuchElementException when the flow ends without emitting.
 */
suspend fun <T> Flow<T>.firstOrThrow(): T = first()

suspend fun <T> Flow<T>.firstMatching(predicate: suspend (T) -> Boolean): T = first(predicate)

fun <T> Flow<T>.stateInScope(
    scope: CoroutineScope,
    started: SharingStarted,
    initialValue: T
): StateFlow<T> = stateIn(scope, started, initialValue)
