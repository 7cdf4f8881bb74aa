/*
 * Fold step over a CoroutineContext. Once a ThreadContextElement is found it is returned
 * unchanged, so the fold yields the first such element in fold order, or null if there is none.
 */
package app.ui

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

// Finds the first thread context element in the context
object FindThreadElementFunction :
    (ThreadContextElement<*>?, CoroutineContext.Element) -> ThreadContextElement<*>? {
    override fun invoke(
        found: ThreadContextElement<*>?,
        element: CoroutineContext.Element,
    ): ThreadContextElement<*>? {
        if (found != null) return found
        return element as? ThreadContextElement<*>
    }
}
