/*
 * Turns an index into items[index] and returns whatever the action produces for that string.
 */
package app.ui

class IndexedItemMapper3(
    private val action: HistoryTableNameFn,
    private val items: List<String>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        val item = items[index]
        return action(item)
    }
}
