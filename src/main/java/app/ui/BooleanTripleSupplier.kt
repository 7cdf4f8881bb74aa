package app.ui

/** Supplies the three flags as a triple for snapshotFlow. */
class BooleanTripleSupplier(
    private val enabled: Boolean,
    private val hasStart: Boolean,
    private val hasEnd: Boolean
) : () -> Triple<Boolean, Boolean, Boolean> {
    /**
     * Fields are fixed at construction, so every call returns the same triple.
     */
    override fun invoke(): Triple<Boolean, Boolean, Boolean> = Triple(enabled, hasStart, hasEnd)
}
