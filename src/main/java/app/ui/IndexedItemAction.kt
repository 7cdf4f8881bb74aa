/*
 * Adapts a two-argument action to an index callback by passing items[index] along.
 */
package app.ui

class IndexedItemAction(
    private val action: (Int, String) -> Any,
    private val items: List<String>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any = action(index, items[index])
}
