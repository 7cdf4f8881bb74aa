package app.ui

/**
 * No-op Function0 implementation.
 *
 * invoke() does nothing and returns Unit; used where a callback is required
 * but no behavior is needed.
 */
class EmptyUnitLambda : () -> Unit {
    /**
     * Does nothing, so it is safe to call any number of times.
     */
    override fun invoke() {
        // No-op
    }
}
