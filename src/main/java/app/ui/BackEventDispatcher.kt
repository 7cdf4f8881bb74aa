/*
 * Sends back-progress events to the current callback, or else to the last callback with
 * handleOnBackCancelled set; with neither, the event is dropped.
 */
package app.ui

internal class BackEventDispatcher(private val owner: BackPressedDispatcher) : (BackEventData) -> Unit {
    override fun invoke(backEvent: BackEventData) {
        val dispatcher = owner
        val callback = dispatcher.currentCallback
            ?: dispatcher.callbacks.lastOrNull { it.handleOnBackCancelled }
        callback?.handleOnBackProgressed(backEvent)
    }
}
