// Uses the library's own internal members, which the compiler allows only with these suppressions.
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "DEPRECATION_ERROR")

package app.ui

import kotlinx.coroutines.Job
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.flow.internal.SafeCollector as SafeFlowCollector

/**
 * Fold step that counts context elements matching the collector's context. A non-Job mismatch
 * returns Int.MIN_VALUE.
 */
private class FlowInvariantCheck(private val contextHolder: SafeFlowCollector<*>) : (Int, CoroutineContext.Element) -> Int {
    override fun invoke(acc: Int, element: CoroutineContext.Element): Int {
        val key = element.key
        val collectElement = contextHolder.collectContext[key]
        // A Job matches by ancestry, so the emitting job must equal the collecting job or descend
        // from it through scope coroutine parents.
        if (key == Job) {
            val collectJob = collectElement as Job?
            var actual: Job? = element as Job
            // Walk up through scope coroutines until the collecting job or another job is reached.
            while (true) {
                if (actual == null) break
                if (actual === collectJob || actual !is ScopeCoroutine<*>) break
                actual = actual.parent
            }
            if (actual !== collectJob) error("Flow invariant is violated:\n\t\tEmission from another coroutine is detected.\n\t\tChild of ${actual}, expected child of ${collectJob}.\n\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'")
            // A Job counts only when the collector's context has one.
            return if (collectJob != null) acc + 1 else acc
        }
        // Identity comparison, so an equal but distinct element still mismatches.
        return if (element !== collectElement) Int.MIN_VALUE else acc + 1
    }
}
