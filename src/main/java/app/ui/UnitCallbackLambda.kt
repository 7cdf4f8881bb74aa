package app.ui

/* Functional adapter: `() -> Unit` (a zero-arg callback) realized as a Kotlin Function0. */
class UnitCallbackLambda(private val callback: () -> Unit) : () -> Unit {
    /**
     * Forwards to the wrapped callback; its exceptions reach the caller unchanged.
     */
    override fun invoke() {
        callback()
    }
}
