/*
 * Singleton no-argument function object whose invocation has no effect.
 */
package app.ui

object NoOpUnitLambda : () -> Unit {
    override fun invoke() {}
}
