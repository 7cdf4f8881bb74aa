package app.ui

/**
 * Shared stateless action for callers that require one but need nothing done.
 */
object NoOpUnitAction : () -> Unit {
    override fun invoke() {
        // No-op: do nothing when triggered.
    }
}
