/*
 * Folding step that adds each coroutine context element to the accumulated context, replacing
 * copyable thread context elements with their copyForChild result.
 */
package app.ui

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.CoroutineContext.Element
import kotlinx.coroutines.CopyableThreadContextElement

internal class ContextElementMerger : (CoroutineContext, Element) -> CoroutineContext {
    override fun invoke(acc: CoroutineContext, element: Element): CoroutineContext {
        return if (element is CopyableThreadContextElement<*>)
            acc + element.copyForChild() else acc + element
    }

    companion object {
        /**
         * Shared stateless instance, usable directly as a fold operation.
         */
        val instance = ContextElementMerger()
    }
}
