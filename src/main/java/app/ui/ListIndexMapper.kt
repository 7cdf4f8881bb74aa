/*
 * Looks up the item at an index and returns the mapper's result for it.
 */
package app.ui

private class ListIndexMapper(private val mapper: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? { val item = items[index]; return mapper(item) }
}
