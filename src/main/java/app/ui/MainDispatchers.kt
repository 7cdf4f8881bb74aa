package app.ui

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/** The UI thread dispatcher. */
object MainDispatchers {
    val dispatcher: CoroutineDispatcher = Dispatchers.Main
}
