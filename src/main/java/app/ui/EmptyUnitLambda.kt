package app.ui

/**
 * A shared no-op for places that require a non-null action.
 */
object EmptyUnitLambda : Function0<Unit> {
    override fun invoke() {}
}
