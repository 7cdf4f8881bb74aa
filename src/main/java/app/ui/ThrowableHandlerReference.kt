/*
 * Function object that passes each Throwable on to the wrapped receiver function.
 */
package app.ui

// Bound reference to [ErrorHandler.invoke]
class ThrowableHandlerReference(private val receiver: (Throwable) -> Unit) : (Throwable) -> Unit {
    override fun invoke(value: Throwable) {
        receiver.invoke(value)
    }
}
