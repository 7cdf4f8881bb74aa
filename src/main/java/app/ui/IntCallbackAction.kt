/*
 * Turns a fixed index and a selection callback into a no-argument action.
 */
package app.ui

private class IntCallbackAction(private val onSelect: (Int) -> Unit, private val index: Int) : () -> Unit {
    override fun invoke() { onSelect(index) }
}
