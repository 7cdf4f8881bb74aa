/*
 * Stateless no-argument lambda; the constructor is private, so only NO_OP exists.
 */
package app.ui

private class NoOpAction2 private constructor(): () -> Unit {
    override fun invoke() {}

    companion object {
        val NO_OP = NoOpAction2()
    }
}
