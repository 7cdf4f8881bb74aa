package app.ui

/**
 * Marks "no value yet" where null is itself a valid value (as kotlinx.coroutines' internal NULL
 * symbol); compared by identity.
 */
@JvmField
internal val NULL: Any = object : Any() {
    override fun toString() = "NULL"
}
