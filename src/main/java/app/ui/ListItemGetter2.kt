/*
 * invoke reads items[i] and returns null, so an index outside the list throws.
 */
package app.ui

class ListItemGetter2(val items: List<Any?>) : (Int) -> Any?
{
    override fun invoke(i: Int): Any? {        
        items[i]
        return null
    }
}
