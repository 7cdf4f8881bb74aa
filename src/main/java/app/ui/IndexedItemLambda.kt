/*
 * Adapts an index callback so that it also receives the item at that index.
 */
package app.ui

class IndexedItemLambda(private val action: (Int, Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(itemIndex: Int): Any? = action(itemIndex, items[itemIndex])
}
