/*
 * No-op () -> Unit callback; EMPTY is one shared instance to reuse.
 */
package app.ui

class EmptyAction : () -> Unit {
    override fun invoke() {}

    companion object {
        val EMPTY: EmptyAction = EmptyAction()
    }
}
