/*
 * Exposes a DeferredJob as a ListenableFutureImpl that a completion callback settles; if
 * registering that callback throws, the future fails with that exception.
 */
package app.ui

public fun DeferredJob.asListenableFuture(): ListenableFutureImpl<Any?> {
    val completer = CompleterHolder<Any?>()
    // Completer and future hold each other, so the callback can reach the future.
    val future = ListenableFutureImpl<Any?>(completer).apply { completer.future = this }
    completer.tag = TimestampParams::class.java
    try {
        invokeOnCompletion(DeferredCompletionCallback(completer, this))
        completer.tag = "Deferred.asListenableFuture"
    } catch (t: Exception) {
        future.delegate.setException(t)
    }
    return future
}
