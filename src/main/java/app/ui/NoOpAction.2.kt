package app.ui

/**
 * Stateless action for places that require a callback but need none.
 */
object NoOpAction : Function0<Unit> {
    override fun invoke() {}
}
