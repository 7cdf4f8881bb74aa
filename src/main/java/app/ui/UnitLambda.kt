/*
 * A single shared no-argument function object that does nothing when invoked.
 */
package app.ui

object UnitLambda : () -> Unit {
    override fun invoke() {
    }
}
