/*
 * A single shared function that ignores its argument and always returns null.
 */
package app.ui

object NullFunction1 : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? = null
}
