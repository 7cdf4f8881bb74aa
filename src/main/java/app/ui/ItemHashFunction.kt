/*
 * Keys an index by its item's hash code, or by -index when the item is null.
 */
package app.ui

class ItemHashFunction(private val items: List<Any?>) : (Int) -> Any {
    override fun invoke(index: Int): Any = items[index]?.hashCode() ?: -index
}
