/*
 * Maps a coroutine context element to itself when it is a CoroutineDispatcher and to null
 * otherwise, so dispatchers can be picked from a context.
 */
package app.ui

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher as ComputeDispatcher
import kotlin.jvm.functions.Function1

object ContextElementFilter : Function1<CoroutineContext.Element, ComputeDispatcher?>
{
    override fun invoke(element: CoroutineContext.Element): ComputeDispatcher?
    {
        return element as? ComputeDispatcher
    }
}
