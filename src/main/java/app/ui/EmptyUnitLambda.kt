package app.ui

/**
 * A shared no-op for places that require a non-null action.
 *
 * No-op Function0 implementation.
 *
 * invoke() does nothing and returns Unit; used where a callback is required
 * but no behavior is needed.
 */
object EmptyUnitLambda : Function0<Unit> {
    /**
     * Does nothing, so it is safe to call any number of times.
     */
    override fun invoke() {
        // No-op
    }
}
