/*
 * Returns mapper applied to the item at the given index; an out-of-range index throws.
 */
package app.ui

import kotlin.jvm.functions.Function1

class IndexedMapper(private val mapper: (Any?) -> Any?, private val items: List<Any?>)
    : Function1<Int, Any?> {
    override fun invoke(param1: Int): Any?
    {
        val item = items[param1]
        return mapper(item)
    }
}
