/*
 * Treats its input as a Number, truncates it to an Int index and applies transform to the item at
 * that index, so 2.7 picks items[2].
 */
package app.ui

class IndexedItemTransform(
    transform: (Any?) -> Any?,
    val items: List<Any?>
) : (Any?) -> Any? {
    val transform: (Any?) -> Any? = transform

    override fun invoke(value: Any?): Any? {
        val idx = (value as Number).toInt()
        val item = items[idx]
        return transform(item)
    }
}
