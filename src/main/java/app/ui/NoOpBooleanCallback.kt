/*
 * Boolean callback that does nothing, shared through one companion instance.
 */
package app.ui

class NoOpBooleanCallback : (Boolean) -> Unit {
    // Ignores the value.
    override fun invoke(value: Boolean) = Unit
    companion object {
        val Instance = NoOpBooleanCallback()
    }
}
