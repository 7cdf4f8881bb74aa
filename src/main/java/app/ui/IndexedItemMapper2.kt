/*
 * Turns a numeric index of any Number type into mapper's result for the item at that position.
 */
package app.ui

private class IndexedItemMapper2(
    private val mapper: (Any?) -> Any?,
    private val items: List<Any?>
) : (Any?) -> Any? {
    override fun invoke(index: Any?): Any? {
        return mapper.invoke(items[(index as Number).toInt()])
    }
}
