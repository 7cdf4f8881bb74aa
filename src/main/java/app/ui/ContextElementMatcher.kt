package app.ui

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CopyableThreadContextElement

/**
 * Fold step: once any element is a CopyableThreadContextElement, the result stays true.
 */
object ContextElementMatcher : Function2<Boolean, CoroutineContext.Element, Boolean> {
    override fun invoke(
        acc: Boolean,
        elem: CoroutineContext.Element
    ): Boolean {
        return acc || (elem is CopyableThreadContextElement<*>)
    }
}
