/*
 * Wraps a SuspendSource as a suspend lambda that calls its perform() when invoked.
 */
package app.ui

class SuspendAction(
    private val state: SuspendSource<Any?>
) : suspend () -> Unit {
    override suspend fun invoke() {
        state.perform()
    }
}
