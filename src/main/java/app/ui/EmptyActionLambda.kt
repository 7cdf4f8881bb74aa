package app.ui

/**
 * Shared no-op action.
 */
object EmptyActionLambda : Function0<Unit> {
    override fun invoke() {}
}
