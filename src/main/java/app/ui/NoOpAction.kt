package app.ui

/**
 * A single stateless instance. Invoking it does nothing, so every caller can share it.
 * Stateless action for places that require a callback but need none.
 * A single stateless instance serves as the default for every call.
 */
object NoOpAction : () -> Unit {
    override fun invoke() {}
}
