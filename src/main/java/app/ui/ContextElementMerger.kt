package app.ui

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.CoroutineContext.Element

internal class ContextElementMerger : (CoroutineContext, Element) -> CoroutineContext {
    override fun invoke(acc: CoroutineContext, element: Element): CoroutineContext {
        return if (element is MergeableContextElement<*>)
            acc + element.copyElement() else acc + element
    }

    companion object {
        val instance = ContextElementMerger()
    }
}
