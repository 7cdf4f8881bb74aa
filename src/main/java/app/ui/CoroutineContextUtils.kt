package app.ui

import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.CoroutineContext.Element
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.jvm.internal.CoroutineStackFrame

/**
 * Given two [CoroutineContext]s creates a combined [CoroutineContext].
 *
 * If neither context has an element matched by [ContextElementMatcher], this is plain
 * [plus][CoroutineContext.plus]. Otherwise, [MergeableContextElement]s of [context] are handled in a special way:
 *  * If [foregroundContext] *does not* contain an element with the same key, the element is kept,
 *    or replaced by [MergeableContextElement.copyElement] when [copiedContext] is true.
 *  * If [foregroundContext] *does* contain such an element, the element is replaced by
 *    [MergeableContextElement.mergeElement] with that element, and the key is dropped from
 *    [foregroundContext].
 * The remaining elements of [foregroundContext] are added last; if it had matching elements,
 * they are passed through [ContextElementMerger] first.
 */
internal fun mergeContexts(
    context: CoroutineContext,
    foregroundContext: CoroutineContext,
    copiedContext: Boolean
): CoroutineContext {
    // with fast path if they don't have Mergeable

    val initial = false
    val keptThis = context.fold(initial, ContextElementMatcher) as Boolean
    val keptForeground = foregroundContext.fold(initial, ContextElementMatcher) as Boolean
    return if (keptThis || keptForeground) {
        // slow path -- fold this context, consuming matching elements of foregroundContext
        var result = foregroundContext
        val empty: CoroutineContext = EmptyCoroutineContext
        class MergeAccumulator : (CoroutineContext, Element) -> CoroutineContext {
            override fun invoke(acc: CoroutineContext, element: Element): CoroutineContext {

                if (element !is MergeableContextElement<*>) return acc + element

                // 1) look for the same key among the foreground elements not consumed yet
                val removed = result[element.key]
                if (removed == null) {
                    // 2a) no foreground counterpart: keep the element, copied if requested
                    return acc + if (copiedContext) element.copyElement() else element
                }
                // 2b) consume the foreground element and merge
                result = result.minusKey(element.key)
                return acc + element.mergeElement(removed)
            }
        }
        val merged = context.fold(empty, MergeAccumulator())
        // Add back the foreground elements that were not consumed
        if (keptForeground)
            merged + result.fold(empty, ContextElementMerger.instance)
        else
            merged + result
    } else {
        // fast path
        context + foregroundContext
    }
}

/**
 * Merges this holder's context with [context] and adds the default dispatcher
 * unless the result is that dispatcher or already has a [ContinuationInterceptor].
 */
internal fun CoroutineContextHolder.newCoroutineContext(context: CoroutineContext): CoroutineContext {
    val combined = mergeContexts(this.coroutineContext, context, true)
    val defaultDispatcher = CoroutineDispatchers.default
    return if (combined !== defaultDispatcher && combined[ContinuationInterceptor] == null)
        combined + defaultDispatcher else combined
}

/**
 * If [context] contains a [DebugKeys.debug] element, walks the caller frames of [completion]
 * until a [ContextGuard] is reached, and hands [context] and [threadName] to the first
 * [ScopedSuspendBlock] found there, which is returned.
 */
internal fun findDebugProbe(
    completion: Continuation<*>,
    context: CoroutineContext,
    threadName: Any?
): ScopedSuspendBlock<*>? {
    if (completion !is CoroutineStackFrame) return null

    if (context[DebugKeys.debug] == null) return null
    var stackFrame: CoroutineStackFrame = completion
    var found: ScopedSuspendBlock<*>? = null

    while (stackFrame !is ContextGuard<*>) {
        stackFrame = stackFrame.callerFrame ?: break
        if (stackFrame is ScopedSuspendBlock<*>) {
            found = stackFrame
            break
        }
    }
    found?.saveContext(context, threadName)
    return found
}
