/*
 * A Boolean callback that ignores its argument and does nothing.
 */
package app.ui

object BooleanSink : Function1<Boolean, Unit> {
    override fun invoke(p1: Boolean) {}
}
