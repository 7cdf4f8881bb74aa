/*
 * Singleton function object that always returns null, usable wherever a () -> Any? supplier is
 * needed.
 */
package app.ui

object NullSupplier : () -> Any? {
    override fun invoke(): Any? = null
}
