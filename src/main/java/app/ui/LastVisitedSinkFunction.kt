/*
 * LastVisitedItem consumer that takes each item and leaves it unused.
 */
package app.ui

object LastVisitedSinkFunction : Function1<LastVisitedItem, Unit> {
    override fun invoke(item: LastVisitedItem) {
    }
}
