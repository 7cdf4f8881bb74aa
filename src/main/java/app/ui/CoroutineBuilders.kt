package app.ui

import java.util.concurrent.locks.LockSupport
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.EventLoop
import kotlinx.coroutines.ThreadLocalEventLoop
import kotlinx.coroutines.BlockingCoroutine
import kotlinx.coroutines.CoroutineStart

/**
 * Starts a coroutine in [scope] and returns it as a deferred job.
 */
public fun startCoroutine(scope: CoroutineScope2, context: CoroutineContext = EmptyCoroutineContext, fn: suspend CoroutineScope2.() -> Any?): DeferredJob<Any?> {
    // The start mode is always DEFAULT, so fn is scheduled at once and the job is created already
    // active.
    val startMode = CoroutineStart.DEFAULT
    val newContext = CoroutineContextUtils.newCoroutineContext(scope, context)
    val coroutine = DeferredJob<Any?>(newContext, active = true)
    coroutine.start(startMode, coroutine, fn)
    return coroutine
}

/**
 * Starts a coroutine in [scope] with the given [startMode] and returns its job.
 * With [CoroutineStart.LAZY] the job runs [fn] only once it is started.
 */
public fun startCoroutineWithStart(
    scope: CoroutineScope2,
    context: CoroutineContext = EmptyCoroutineContext,
    startMode: CoroutineStart = CoroutineStart.DEFAULT,
    fn: suspend CoroutineScope2.() -> Any?
): StartableJob {
    val newContext = CoroutineContextUtils.newCoroutineContext(scope, context)
    // LAZY needs a job that keeps fn until something starts it; every other mode gets a job that
    // is active from the start.
    val coroutine = if (startMode == CoroutineStart.LAZY)
        LazyStartableJob(newContext, fn) else
        StartableJob(newContext, active = true)
    coroutine.start(startMode, coroutine, fn)
    return coroutine
}

/**
 * Runs a new coroutine and **blocks** the current thread _interruptibly_ until its completion.
 *
 * If this blocked thread is interrupted (see [Thread.interrupt]), then the coroutine is cancelled and
 * this `runBlocking` invocation throws [InterruptedException].
 */
@Throws(InterruptedException::class)
public fun <T> runBlocking(context: CoroutineContext, fn: suspend CoroutineScope2.() -> T): T {
    // This thread is handed to BlockingCoroutine, and the loop below parks it until the coroutine
    // completes.
    val currentThread = Thread.currentThread()
    val contextInterceptor = context[ContinuationInterceptor]
    val eventLoop: EventLoop?
    var newContext: CoroutineContext
    if (contextInterceptor == null) {
        // create or use private event loop if no dispatcher is specified
        val createdLoop = ThreadLocalEventLoop.createEventLoop()
        eventLoop = createdLoop
        // The created loop is added to the context so the coroutine's events land on the loop this
        // thread drives below.
        newContext = CoroutineContextUtils.mergeContexts(EmptyCoroutineContext, context + createdLoop, true)
    } else {
        // take the thread's current event loop if present (but don't create one)
        eventLoop = ThreadLocalEventLoop.eventLoop.get()
        newContext = CoroutineContextUtils.mergeContexts(EmptyCoroutineContext, context, true)
    }
    // fall back to the default dispatcher when the context has no interceptor
    val defaultDispatcher = DefaultDispatchers.default
    // The default dispatcher is added only when nothing in the merged context intercepts
    // continuations.
    if (newContext !== defaultDispatcher && newContext[ContinuationInterceptor] == null) {
        newContext = newContext + defaultDispatcher
    }
    val coroutine = BlockingCoroutine<T>(newContext, currentThread, eventLoop)
    coroutine.start(CoroutineStart.DEFAULT, coroutine, fn)
    val blockingEventLoop = coroutine.eventLoop
    // The use count is raised before the loop; the finally block lowers it again, even when an
    // InterruptedException leaves the loop.
    blockingEventLoop?.incrementUseCount(false)
    try {
        while (true) {
            // Thread.interrupted() clears the flag. The coroutine is cancelled with the same
            // exception that is then thrown to the caller.
            if (Thread.interrupted()) {
                val interrupted = InterruptedException()
                coroutine.cancelCoroutine(interrupted)
                throw interrupted
            }
            // processNextEvent returns how long to wait for the next event. Without a loop the
            // thread parks with no limit until it is unparked.
            val parkNanos = blockingEventLoop?.processNextEvent() ?: Long.MAX_VALUE
            // Completion is checked after running events and before parking, so a result produced
            // by those events is not missed.
            if (coroutine.isCompleted()) {
                break
            }
            // parkNanos may return early or spuriously; the loop re-checks interrupt and
            // completion every time.
            LockSupport.parkNanos(coroutine, parkNanos)
        }
    } finally {
        blockingEventLoop?.decrementUseCount(false)
    }
    // A failed coroutine rethrows its cause here; any other state is the result of type T.
    val state = StateUnboxing.unboxState(coroutine.getState())
    if (state is FailedState) {
        throw state.cause
    }
    @Suppress("UNCHECKED_CAST")
    return state as T
}

/**
 * Runs [fn] with an empty context and **blocks** the current thread _interruptibly_ until its completion.
 */
@Throws(InterruptedException::class)
public fun <T> runBlocking(fn: suspend CoroutineScope2.() -> T): T =
    runBlocking(EmptyCoroutineContext, fn)

/**
 * Calls the specified suspending block with a given coroutine context, suspends
 * until it completes, and returns the result.
 */
public suspend fun <T> withContext(context: CoroutineContext, fn: suspend CoroutineScope2.() -> T): T =
    suspendCoroutineUninterceptedOrReturn { uCont ->
        // compute new context
        val oldContext = uCont.context
        // The fold is true if any element matches ContextElementMatcher; if none does, a plain
        // plus is enough.
        @Suppress("UNCHECKED_CAST")
        val hasCopyableElements = context.fold(false, ContextElementMatcher as (Boolean, CoroutineContext.Element) -> Boolean)
        val newContext = if (!hasCopyableElements) oldContext + context
                         else CoroutineContextUtils.mergeContexts(oldContext, context, false)
        // always check for cancellation of new context
        newContext.ensureActive()
        // FAST PATH #1 -- new context is the same as the old one
        if (newContext === oldContext) {
            // The context is unchanged, so fn runs in place with no dispatch. The result, or
            // COROUTINE_SUSPENDED, is returned as is.
            val newCoroutine = CoroutineJob(uCont, newContext)
            return@suspendCoroutineUninterceptedOrReturn newCoroutine.startUndispatchedOrReturn(newCoroutine, fn)
        }
        // FAST PATH #2 -- the new dispatcher is the same as the old one (something else changed)
        if (newContext[ContinuationInterceptor] == oldContext[ContinuationInterceptor]) {
            // The dispatcher is the same, so no dispatch is needed. The new context's thread
            // elements are installed for the undispatched start and restored in finally, whether
            // fn returns, suspends or throws.
            val contextGuard = ContextGuard(uCont, newContext)
            val guardContext = contextGuard.context
            val oldValue = ThreadContexts.updateThreadContext(guardContext, null)
            try {
                return@suspendCoroutineUninterceptedOrReturn contextGuard.startUndispatchedOrReturn(contextGuard, fn)
            } finally {
                ThreadContexts.restoreThreadContext(guardContext, oldValue)
            }
        }
        // otherwise dispatch the block and suspend unless it has already completed
        val coroutine = ScopedSuspendBlock(uCont, newContext)
        // The dispatcher changed, so fn is dispatched and may finish before or after this thread
        // reaches the decision loop.
        fn.startCoroutineCancellable(coroutine, coroutine)
        while (true) {
            // 0 = undecided, 1 = suspended, 2 = already completed
            val decision = ScopedSuspendBlock.DECISION
            // This CAS races with completion. Winning 0→1 means completion resumes uCont later.
            // Reading 2 means the result is already there and is returned synchronously.
            when (decision.get(coroutine)) {
                0 -> if (decision.compareAndSet(coroutine, 0, 1)) {
                    return@suspendCoroutineUninterceptedOrReturn COROUTINE_SUSPENDED
                }
                2 -> {
                    val state = StateUnboxing.unboxState(coroutine.getState())
                    if (state is FailedState) {
                        throw state.cause
                    }
                    return@suspendCoroutineUninterceptedOrReturn state
                }
                else -> throw IllegalStateException("Already suspended")
            }
        }
    }
