/*
 * Boolean callback that ignores its argument and does nothing when invoked.
 */
package app.ui

object BooleanNoOpLambdaA : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {}
}
