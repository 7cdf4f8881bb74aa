/*
 * Adapts a stored lambda into a Function0 that runs it on each invoke.
 */
package app.ui

class UnitActionLambda(private val action: () -> Unit) : Function0<Unit> {
    override fun invoke() {
        action()
    }
}
