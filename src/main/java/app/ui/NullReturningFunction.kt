package app.ui

/**
 * Function that ignores its argument and always returns null.
 */
object NullReturningFunction : Function1<Any?, Any?> {
    /**
     * Holds no state; every call yields null whatever the argument.
     */
    override fun invoke(continuation: Any?): Any? = null
}
