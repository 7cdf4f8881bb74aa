/*
 * An Int buffer whose value getter and incrementLast both locate the newest slot, at baseIndex
 * plus (head() + bufferSize - baseIndex) minus one, under the object's lock. incrementLast adds to
 * that entry and passes the sum to emitValue.
 */
package app.ui

class IntBufferState(
    capacity: Int,
    limit: Int,
    strategy: BufferStrategy
) : BufferBase<Int>(capacity, limit, strategy), ReadableState {

    override val value: Int
        get() = synchronized(this) {
            val array = buffer!!
            val offset = baseIndex
            val index = offset + ((head() + bufferSize - offset).toInt()) - 1
            (BufferArrays.valueAt(array, index) as Number).toInt()
        }

    fun incrementLast(increment: Int) {
        synchronized(this) {
            val array = buffer!!
            val offset = baseIndex
            val index = offset + ((head() + bufferSize - offset).toInt()) - 1
            val current = (BufferArrays.valueAt(array, index) as Number).toInt()
            val updated = current + increment
            emitValue(updated)
        }
    }
}
