/*
 * Adapts a Number listener into two callbacks: each call passes a new EmptyEventData(0) to
 * callback, then runs onDone.
 */
package app.ui

class ActionPairInvoker(
    private val callback: (EmptyEventData) -> Unit,
    private val onDone: () -> Unit
) : Function1<Number, Unit> {
    override fun invoke(value: Number) {
        val input = value.toInt()
        val data = EmptyEventData(0)
        callback(data)
        onDone()
    }
}
