/*
 * Shared ShortcutItem listener; invoke accepts the item and ignores it.
 */
package app.ui

object ShortcutDiscardFunction : Function1<ShortcutItem, Unit> {
    override fun invoke(item: ShortcutItem) {}
}
