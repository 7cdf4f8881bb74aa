/*
 * Ignores the error it receives and stores its fixed value in the holder.
 */
package app.ui

class ErrorCallback(
    private val handler: ReferenceHolder,
    private val value: Any?
) : Function1<Throwable?, Unit> {
    override fun invoke(error: Throwable?) {
        handler.store(value)
    }
}
