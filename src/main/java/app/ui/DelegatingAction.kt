/*
 * Wraps an ActionTarget as a no-argument function that calls its perform.
 */
package app.ui

class DelegatingAction(private val target: ActionTarget) : () -> Unit {
    override fun invoke() {
        target.perform()
    }
}
