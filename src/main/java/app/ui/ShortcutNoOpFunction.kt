/*
 * A single ShortcutItem callback instance whose invoke returns at once.
 */
package app.ui

object ShortcutNoOpFunction : Function1<ShortcutItem, Unit> {
    override fun invoke(item: ShortcutItem) {}
}
