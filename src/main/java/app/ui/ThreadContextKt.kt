/*
 * Installs a coroutine context's ThreadContextElements on the current thread and later undoes it.
 * Counting folds the context into 0, the single element itself, or a count of 2 or more.
 * updateThreadContext takes that result, or computes it when null, and returns the previous state.
 * restoreThreadContext must then get that state together with the same context.
 */
package app.ui

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement
import kotlinx.coroutines.internal.Symbol

/**
 * Constant to mark the absence of thread context elements.
 */
@JvmField
val NO_THREAD_ELEMENTS = Symbol("NO_THREAD_ELEMENTS")

@JvmField
val COUNT_ELEMENTS: (Any?, CoroutineContext.Element) -> Any? = CountElementsFunction

@JvmField
val FIND_THREAD_ELEMENT: (ThreadContextElement<*>?, CoroutineContext.Element) -> ThreadContextElement<*>? =
    FindThreadElementFunction

@JvmField
val UPDATE_STATE: (ThreadState, CoroutineContext.Element) -> ThreadState = UpdateStateFunction

public fun restoreThreadContext(
    context: CoroutineContext,
    oldState: Any?,
) {
    if (oldState === NO_THREAD_ELEMENTS) return
    if (oldState is ThreadState) {
        val elements = oldState.elements
        // Restore in reverse order of the updates
        for (index in elements.size - 1 downTo 0) {
            elements[index]!!.restoreThreadContext(context, oldState.values[index])
        }
        return
    }
    @Suppress("UNCHECKED_CAST")
    val threadContext = context.fold(null, FIND_THREAD_ELEMENT) as ThreadContextElement<Any?>
    threadContext.restoreThreadContext(context, oldState)
}

public fun threadContextElements(context: CoroutineContext): Any {
    return context.fold(0, COUNT_ELEMENTS)!!
}

public fun updateThreadContext(
    context: CoroutineContext,
    countOrElement: Any?,
): Any? {
    val v: Any?
    val state = countOrElement ?: threadContextElements(context)
    if (state === 0) {
        v = NO_THREAD_ELEMENTS
    } else if (state is Int) {
        // With two or more elements, the fold fills a ThreadState sized to the count with each
        // element and its previous value.
        v = context.fold(ThreadState(context, state), UPDATE_STATE)
    } else {
        @Suppress("UNCHECKED_CAST")
        v = (state as ThreadContextElement<Any?>).updateThreadContext(context)
    }
    return v
}
