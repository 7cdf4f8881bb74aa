/*
 * Zero-argument action that passes the index fixed at construction to callback.
 */
package app.ui

class IntegerCallbackAction(
    private val callback: (Int) -> Unit,
    private val index: Int
) : Function0<kotlin.Unit> {

    override fun invoke() {
        val value = index
        callback(value)
    }
}
