/*
 * On any error, passes the entry's current value to owner.release and ignores the Throwable.
 */
package app.ui

class ErrorStateLambda(
    private val owner: ReferenceHolder,
    private val state: ReferenceHolder.Entry
) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        val entry = state.value
        owner.release(entry)
    }
}
