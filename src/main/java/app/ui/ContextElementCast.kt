/*
 * Maps a coroutine context element to itself when it is an ExecutorCoroutineDispatcher, and to
 * null for any other element.
 */
package app.ui

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ExecutorCoroutineDispatcher as ServiceContextElement

object ContextElementCast : (CoroutineContext.Element) -> ServiceContextElement? {
    override fun invoke(element: CoroutineContext.Element) = element as? ServiceContextElement
}
