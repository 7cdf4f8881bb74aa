package app.ui

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/** Dispatchers by role: default and background for CPU work, io and worker for blocking work. */
object CoroutineDispatchers {
    val default: CoroutineDispatcher = Dispatchers.Default
    val background: CoroutineDispatcher = Dispatchers.Default
    val io: CoroutineDispatcher = Dispatchers.IO
    val worker: CoroutineDispatcher = Dispatchers.IO
}
