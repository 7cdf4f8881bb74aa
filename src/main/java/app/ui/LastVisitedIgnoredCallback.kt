/*
 * Shared LastVisitedItem callback; invoke accepts the item and ignores it.
 */
package app.ui

object LastVisitedIgnoredCallback : Function1<LastVisitedItem, Unit> {
    override fun invoke(item: LastVisitedItem) {}
}
