/*
 * Maps a list position to resultClass applied to that element.
 */
package app.ui

class IndexedItemMapper(val resultClass: (Any?) -> Any?, val source: List<Any?>) :
    Function1<Int, Any?> {

    override fun invoke(index: Int): Any? {
        return resultClass.invoke(source[index])
    }

}
