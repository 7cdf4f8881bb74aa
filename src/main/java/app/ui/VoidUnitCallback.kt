package app.ui

/** Callback that does nothing. */
object VoidUnitCallback : () -> Unit {
    /**
     * Singleton instance; invoking it has no effect and never throws.
     */
    override fun invoke() { }
}
