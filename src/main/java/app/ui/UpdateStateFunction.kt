/*
 * Fold step that installs each ThreadContextElement on the thread and stores the element, with the
 * previous value it returns, at state.index before advancing the index. Other context elements
 * pass through unchanged.
 */
package app.ui

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

// Updates every thread context element and records its previous value in the state
object UpdateStateFunction : (ThreadState, CoroutineContext.Element) -> ThreadState {
    override fun invoke(state: ThreadState, element: CoroutineContext.Element): ThreadState {
        if (element is ThreadContextElement<*>) {
            val oldValue = element.updateThreadContext(state.context)
            val index = state.index
            state.values[index] = oldValue
            state.index = index + 1
            @Suppress("UNCHECKED_CAST")
            state.elements[index] = element as ThreadContextElement<Any?>
        }
        return state
    }
}
