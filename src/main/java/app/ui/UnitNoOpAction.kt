/*
 * A single shared instance that can be passed wherever a () -> Unit is expected.
 */
package app.ui

object UnitNoOpAction : Function0<Unit> {
    override fun invoke() {
        // Does nothing
    }
}
