/*
 * Copies an observable value into a Compose MutableState for as long as the calling coroutine
 * runs, and unsubscribes the same callback once it is cancelled.
 */
package app.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.awaitCancellation

suspend fun StateSubscribeCoroutine(observableValue: ObservableState<Any?>, mutableState: MutableState<Any?>) {
    val callback = StateUpdateLambda(mutableState)
    observableValue.subscribe(callback, true)

    try {
        awaitCancellation()
    } finally {
        observableValue.unsubscribe(callback)
    }
}
