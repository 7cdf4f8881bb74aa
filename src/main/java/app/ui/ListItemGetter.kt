/*
 * Function object that takes an index into the captured string list and returns a nullable String.
 */
package app.ui

class ListItemGetter(private val list: List<String>) : (Int) -> String? {
    override fun invoke(index: Int): String? {
        list[index]
        return null
    }
}
