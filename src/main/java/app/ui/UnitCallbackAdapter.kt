package app.ui

// Adaptador que reenvía la llamada a otra lambda de Unit
class UnitCallbackAdapter(private val callback: () -> Unit) : () -> Unit {
    /**
     * Each invocation runs the wrapped callback exactly once.
     */
    override fun invoke() {
        callback()
    }
}
