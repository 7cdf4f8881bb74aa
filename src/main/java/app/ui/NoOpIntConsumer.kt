/*
 * A single shared (Int) -> Unit that ignores its argument. OnStartUpDialog uses it as the default
 * for onSelect.
 */
package app.ui

object NoOpIntConsumer : (Int) -> Unit {
    override fun invoke(value: Int) {}
}
