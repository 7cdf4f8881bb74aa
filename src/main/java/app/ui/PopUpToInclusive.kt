/*
 * Shared stateless action that sets a FlagHolder's flag to true.
 */
package app.ui

internal class PopUpToInclusive : (FlagHolder) -> Unit {
    override fun invoke(p1: FlagHolder) {
        p1.flag = true
    }

    companion object {
        val instance = PopUpToInclusive()
    }
}
