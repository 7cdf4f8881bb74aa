/*
 * Coroutine scope over a given context; closing it cancels the context's Job if there is one, and
 * otherwise does nothing.
 */
package app.ui

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

internal class CoroutineScopeHolder(
    override val coroutineContext: CoroutineContext
) : CoroutineScope, AutoCloseable {
    override fun close() {
        coroutineContext[Job]?.cancel(null)
    }
}
