package app.ui

/**
 * The "is the activity finishing" check used when a caller gives none: never finishing.
 */
object DefaultActivityProvider : () -> Boolean {
    override fun invoke(): Boolean = false
}
