package app.ui

/**
 * Simple Function0 wrapper that forwards the invoke call to the wrapped action.
 */
class ActionWrapper(
    private val action: () -> Unit
) : () -> Unit {

    /**
     * Invoke the wrapped action
     */
    override fun invoke() {
        // Calls the action each time, with nothing added before or after.
        action()
    }
}
