/*
 * A single shared Boolean listener; invoke accepts the value and ignores it.
 */
package app.ui

object BooleanDiscardFunction : Function1<Boolean, Unit> {
    override fun invoke(value: Boolean) {}
}
