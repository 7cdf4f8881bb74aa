package app.ui

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/** Dispatchers by role: background for CPU work, io (IO) for files, database and network. */
object AppDispatchers {
    val background: CoroutineDispatcher = Dispatchers.Default
    val io: CoroutineDispatcher = Dispatchers.IO
    val IO: CoroutineDispatcher get() = io
}
