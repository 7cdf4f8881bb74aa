package app.ui

import kotlin.coroutines.CoroutineContext

/**
 * Fold step: once any element is a CopyableContextElement, the result stays true.
 */
object ContextElementMatcher : Function2<Boolean, CoroutineContext.Element, Boolean> {
    override fun invoke(
        acc: Boolean,
        elem: CoroutineContext.Element
    ): Boolean {
        return acc || (elem is CopyableContextElement)
    }
}
