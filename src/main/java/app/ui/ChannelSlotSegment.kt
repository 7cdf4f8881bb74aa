/*
 * Keeps an element and a state for each of SEGMENT_SIZE indices side by side in one atomic array,
 * so index i uses cells 2i and 2i+1. cancelSlot first maps an index of SEGMENT_SIZE or more back
 * into range. It then swaps a waiting state for a DONE marker by compare-and-set, clears the
 * element and releases the slot. For the upper index range, it also hands the element to the
 * channel's onUndeliveredElement handler and reports anything thrown to the coroutine context.
 */
package app.ui

import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.handleCoroutineException
import java.util.concurrent.atomic.AtomicReferenceArray
import kotlin.coroutines.CoroutineContext

@Suppress("LeakingThis")
class ChannelSlotSegment<E>(id: Long, prev: ChannelSlotSegment<E>?, @JvmField val channel: SegmentedChannel<E>?, pointers: Int) : LinkedSegment<ChannelSlotSegment<E>>(id, prev, pointers) {
    // 2 cells per one index
    // 2 个槽位 × segment
    @JvmField
    val states = AtomicReferenceArray<Any?>(ChannelConstants.SEGMENT_SIZE * 2)

    override val segSize: Int
        get() = ChannelConstants.SEGMENT_SIZE

    fun setElement(index: Int, value: Any?) {
        states[index * 2] = value
    }
    fun getState(index: Int) = states[index * 2 + 1]
    // [存入状态]
    fun setState(index: Int, value: IndexedValueProvider) {
        states[index * 2 + 1] = value
    }

    fun casState(index: Int, from: Any?, to: Any?) = states.compareAndSet(index * 2 + 1, from, to)

    /**
     * 移除槽位
     */
    fun releaseSlot(index: Int, newValue: Boolean) {
        if (newValue) {
            // Passes the slot's global position, id times SEGMENT_SIZE plus index, so index 5 of
            // segment 2 is 2*SEGMENT_SIZE+5.
            channel!!.onSegmentRemoved(this.id * ChannelConstants.SEGMENT_SIZE + index)
        }
        this.remove()
    }

    @OptIn(InternalCoroutinesApi::class)
    @Suppress("UNCHECKED_CAST")
    override fun cancelSlot(index: Int, context: CoroutineContext) {
        // An index of SEGMENT_SIZE or more selects the DONE_RCV path, so SEGMENT_SIZE+3 maps to
        // slot 3.
        val actualIndex = if (index >= ChannelConstants.SEGMENT_SIZE) index - ChannelConstants.SEGMENT_SIZE else index
        // Read before the loop so the element can still be handed over after its cell is cleared.
        val element = states[actualIndex * 2]
        while (true) {
            when (val state = getState(actualIndex)) {
                is SuspendedWaiter, is ReceiverWaiter<*> -> {
                    val newState = if (index >= ChannelConstants.SEGMENT_SIZE) ChannelConstants.DONE_RCV else ChannelConstants.DONE_SND
                    // Only a successful compare-and-set does the cleanup; a failed one loops and
                    // rereads the state.
                    if (casState(actualIndex, state, newState)) {
                        setElement(actualIndex, null)
                        releaseSlot(actualIndex, index < ChannelConstants.SEGMENT_SIZE)
                        if (index >= ChannelConstants.SEGMENT_SIZE) {
                            channel!!.onUndeliveredElement?.let { onUndelivered ->
                                catchUndeliveredElement(onUndelivered, element as E, null)?.let { handleCoroutineException(context, it) }
                            }
                        }
                        return
                    }
                }
                // The slot is already done, so only the element is cleared and, for the upper
                // range, handed over.
                ChannelConstants.DONE_RCV, ChannelConstants.DONE_SND -> {
                    setElement(actualIndex, null)
                    if (index >= ChannelConstants.SEGMENT_SIZE) {
                        channel!!.onUndeliveredElement?.let { onUndelivered ->
                            catchUndeliveredElement(onUndelivered, element as E, null)?.let { handleCoroutineException(context, it) }
                        }
                    }
                    return
                }
                ChannelConstants.INTERRUPTED_SND, ChannelConstants.INTERRUPTED_RCV -> {
                    // 状态仍在变化，重新读取
                    continue
                }
                ChannelConstants.RESUMED_RCV,
                ChannelConstants.RESUMED_SND,
                ChannelConstants.BROKEN -> {
                    return
                }
                else -> error("unexpected state: $state")
            }
        }
    }

}
