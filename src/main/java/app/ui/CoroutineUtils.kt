package app.ui

import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

internal fun appendObjectIdentity(builder: StringBuilder, owner: LifecycleHost?) {
    if (owner == null) builder.append("null")
    else {
        val c = owner::class.java
        var n = c.simpleName
        // Anonymous classes have an empty simpleName, so the part of the binary name after the
        // last '.' is used instead.
        if (n.length <= 0) {
            val className = c.name
            val extLibLen = className.lastIndexOf('.')
            n = if (extLibLen > 0) className.substring(extLibLen + 1) else className
        }
        builder.append(n).append('{').append(Integer.toHexString(System.identityHashCode(owner)))
    }
}

/**
 * Yields the thread (or thread pool) of the caller to the dispatcher, so that other
 * queued work can run before the caller continues.
 * The context is checked for being active before yielding.
 */
internal suspend fun yieldCoroutine() {
    return suspendCoroutineUninterceptedOrReturn sc@{ uCont ->
        val context = uCont.context
        JobChecks.ensureActive(context)
        // A continuation that is not a DispatchingContinuation cannot be redispatched, so the call
        // returns Unit without suspending.
        val intercepted = uCont.intercepted() as? DispatchingContinuation<*> ?: return@sc Unit
        val dispatcher = intercepted.dispatcher
        if (dispatcher.isDispatchNeeded(context)) {
            intercepted.value = Unit
            intercepted.label = 1
            dispatcher.dispatchYield(context, intercepted)
            return@sc COROUTINE_SUSPENDED
        }
        // The flag context reports whether the dispatcher handed the yield back as unconfined
        // instead of queuing it.
        val flagContext = CoroutineFlagContext()
        val context1 = context + flagContext
        val returnUnit: Unit = Unit
        intercepted.value = returnUnit
        intercepted.label = 1
        dispatcher.dispatchYield(context1, intercepted)
        if (!flagContext.active) return@sc COROUTINE_SUSPENDED
        val eventLoop = EventLoopHolder.current()
        val queue = eventLoop.queue
        // nothing else is queued, so there is nothing to yield to
        if (queue == null || queue.isEmpty()) return@sc Unit

        // When an unconfined loop is already running up the stack, the continuation is queued to
        // it rather than run in a nested loop.
        if (eventLoop.isUnconfinedLoopActive()) {
            // Store the return value
            intercepted.value = returnUnit
            intercepted.label = 1
            eventLoop.dispatchUnconfined(intercepted)
            return@sc COROUTINE_SUSPENDED
        }
        // The use count is raised before running and lowered in finally, so it stays balanced even
        // when the continuation throws.
        eventLoop.incrementUseCount(true)
        try {
            intercepted.run()
            while (eventLoop.processUnconfinedEvent()) { /* loop */
            }
        } catch (e: Throwable) {
            // Failures go to handleFatalException instead of propagating out of yield.
            intercepted.handleFatalException(e, null)
        } finally {
            eventLoop.decrementUseCount(true)
        }
        Unit
    }
}
