/*
 * Emits START once, when the subscriber count first rises above zero. It never emits STOP, so
 * sharing keeps running after every subscriber leaves.
 */
package app.ui

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharingCommand
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flow

/**
 * Sharing is started when the first subscriber appears and never stops.
 */
class SharingStartedLazily : SharingStarted {
    private class LazilyStartOnceCollector(
        private val started: Ref.BooleanRef,
        private val downstream: FlowCollector<SharingCommand>,
    ) : FlowCollector<Int> {
        override suspend fun emit(count: Int) {
            // A count of zero never starts sharing, and once the shared flag is set, later
            // positive counts emit nothing.
            if (count > 0 && !started.element) {
                started.element = true
                downstream.emit(SharingCommand.START)
            }
        }
    }

    override fun command(subscriptionCount: StateFlow<Int>): Flow<SharingCommand> = flow {
        // Each collection of the command flow gets a fresh flag, so each collection can emit START
        // once.
        val started = Ref.BooleanRef()
        subscriptionCount.collect(LazilyStartOnceCollector(started, this))
    }

    override fun toString(): String = "SharingStarted.Lazily"
}
