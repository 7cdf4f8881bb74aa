package app.ui

import kotlinx.coroutines.sync.SemaphoreSegment

// Creates the semaphore segment that follows prev
class SegmentFactory :
    Function2<Long, SemaphoreSegment?, SemaphoreSegment> {
    /**
     * Each call builds a new segment. prev is null for the first one.
     */
    override fun invoke(index: Long, prev: SemaphoreSegment?): SemaphoreSegment = SemaphoreSegment(index, prev, 0)

    companion object {
        // The factory holds no state, so one shared instance serves every caller.
        val instance = SegmentFactory()
    }
}
