/*
 * Singleton callback that accepts a Long millisecond value and does nothing.
 */
package app.ui

object LongIgnoringLambda : (Long) -> Unit {
    override fun invoke(millis: Long) {}
}
