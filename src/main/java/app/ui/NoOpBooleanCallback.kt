package app.ui

/**
 * Shared do-nothing Boolean callback; reuse Instance rather than allocating.
 */
private class NoOpBooleanCallback : (Boolean) -> Unit {
    override fun invoke(value: Boolean) = Unit
    companion object { val Instance = NoOpBooleanCallback() }
}
