package app.ui

import android.os.Bundle
import androidx.navigation.d
import androidx.navigation.j
import java.util.concurrent.locks.ReentrantLock

/**
 * Holds a navigator's back stack and its set of visible entries as state flows.
 *
 * - [removeAbove] drops the given entry and every entry after it from the back stack.
 * - [popTo] marks the entry and the last earlier entry as visible before removing them.
 */
abstract class BackStackNavigator {

    var pendingPop = false

    /**
     * Fair lock: waiting threads acquire it in arrival order.
     */
    val lock = ReentrantLock(true)

    val backStack = StateFlowFactory.create(emptyList<d>())

    val visibleEntries = StateFlowFactory.create(emptySet<d>())

    val backStackFlow = wrapChannel(backStack)

    val visibleEntriesFlow = wrapChannel(visibleEntries)

    open fun markPopped(entry: d) {
        this.visibleEntries.value -= entry
    }

    open fun removeAbove(popUpTo: d, z: Boolean) {
        lock.lock()
        try {
            val stack = backStack.value
            // Drops popUpTo and all entries after it. For example, [A,B,C,D] with C gives [A,B].
            // If C is absent, the stack is unchanged.
            backStack.value = stack.takeWhile { element -> element != popUpTo }
        } finally {
            lock.unlock()
        }
    }

    open fun popTo(popUpTo: d, z: Boolean) {
        // Nothing to do when the entry is already visible but no longer on the back stack.
        if (visibleEntries.value.any { element -> element === popUpTo } &&
            backStackFlow.state.value.none { element -> element === popUpTo }
        ) {
            return
        }
        visibleEntries.value += popUpTo
        val stack = backStackFlow.state.value
        // Last entry below popUpTo. For example, [A,B,C] with C gives B. If popUpTo is absent,
        // lastIndexOf is -1, so nothing matches.
        val nextEntry = stack.reversed().firstOrNull { entry -> entry != popUpTo && stack.lastIndexOf(entry) < stack.lastIndexOf(popUpTo) }
        nextEntry?.let { entry ->
            visibleEntries.value += entry
        }
        removeAbove(popUpTo, z)
    }

    abstract fun createEntry(destination: j, args: Bundle): d

    open fun push(backStackEntry: d) {
        lock.lock()
        try {
            backStack.value += backStackEntry
        } finally {
            lock.unlock()
        }
    }
}
