package app.ui

/** Callback that does nothing. */
object NoOpCallback : () -> Unit {
    /**
     * Shared singleton, so passing it never allocates a new lambda.
     */
    override fun invoke() { }
}
