package app.ui

/**
 * Maps the item at the given index of [items] with [mapper].
 */
class ListItemMapper(
    private val mapper: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Any?) -> Any? {
    override fun invoke(index: Any?): Any? {
        // The index must be a Number within bounds, or this throws.
        val o2 = items[(index as Number).toInt()]
        return mapper(o2)
    }
}
