package app.ui

/**
 * A single stateless instance serves as the default for every call.
 */
object NoOpAction : () -> Unit {
    override fun invoke() {}
}
