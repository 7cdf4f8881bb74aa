/*
 * Wraps a list as an index function; an out-of-range index throws.
 */
package app.ui

class ListItemAccessor(val list: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        list[index]
        return null
    }
}
