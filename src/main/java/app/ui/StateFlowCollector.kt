/*
 * Subscribes a result collector to a data store's state flow. It first queues a state-change event
 * for any non-idle current state, and rethrows when the event is a FailureResult.
 */
package app.ui

import kotlin.jvm.internal.Ref
import androidx.datastore.core.DataStoreImpl

class StateFlowCollector(
    private val stateHolder: DataStoreImpl<Any?>
) {
    suspend operator fun invoke(event: EventCollector<Any?>) {
        val initial = stateHolder.stateFlow.value
        if (initial !is IdleState) {
            stateHolder.eventQueue.enqueue(DataStoreImpl.Event.StateChange(initial))
        }

        // The check comes after queuing, so the state change is enqueued even when the error is
        // thrown.
        if (event is FailureResult) {
            throw (event as FailureResult).error
        }

        val flowProxy = ResultCollector(event)
        val firstValueSeen = Ref.BooleanRef()
        val collector = FlowCollectorAdapter(
            firstValueSeen,
            flowProxy,
            StateEqualityCheck(initial)
        )

        stateHolder.stateFlow.collect(collector)
    }

    class StateEqualityCheck(
        private val expected: ResultBase<Any?>
    ) {
        /**
         * IdleState and FailedResult snapshots never count as equal; otherwise equality uses ==.
         */
        operator fun invoke(value: ResultBase<*>): Boolean =
            expected !is IdleState && expected !is FailedResult && value == expected
    }
}
