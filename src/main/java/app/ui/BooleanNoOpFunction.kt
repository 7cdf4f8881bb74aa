/*
 * A shared Boolean callback whose invoke returns immediately without touching its argument.
 */
package app.ui

object BooleanNoOpFunction : Function1<Boolean, Unit> {
    override fun invoke(value: Boolean) {}
}
