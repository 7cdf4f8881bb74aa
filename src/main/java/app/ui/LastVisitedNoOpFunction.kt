/*
 * A single LastVisitedItem listener instance whose invoke returns at once.
 */
package app.ui

object LastVisitedNoOpFunction : Function1<LastVisitedItem, Unit> {
    override fun invoke(item: LastVisitedItem) {
    }
}
