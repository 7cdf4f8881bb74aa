/*
 * Shared Boolean callback that ignores its argument and does nothing.
 */
package app.ui

object BooleanNoOpLambda : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) = Unit
}
