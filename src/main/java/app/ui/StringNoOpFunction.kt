/*
 * Shared String listener whose invoke accepts any text and returns without effect.
 */
package app.ui

object StringNoOpFunction : Function1<String, Unit> {
    override fun invoke(value: String) {
    }
}
