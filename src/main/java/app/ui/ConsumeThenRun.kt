/*
 * Invoking it hands ActionItems.searchItem to consumer, then calls onDone.
 */
package app.ui

class ConsumeThenRun(
    val consumer: (ActionItem) -> Unit,
    val onDone: () -> Unit
) : () -> Unit {
    override fun invoke() {
        val item = ActionItems.searchItem
        consumer(item)
        onDone()
    }
}
