package app.ui

/**
 * A single stateless instance. Invoking it does nothing, so every caller can share it.
 */
private object NoOpAction : () -> Unit {
    override fun invoke() {}
}
