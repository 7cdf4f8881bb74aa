package app.ui

// Reads the item at the index; the content type it reports is always null.
class ListIndexAccessor(private val items: List<*>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // An index outside the list still throws here before null is returned.
        items[index]
        return null
    }
}
