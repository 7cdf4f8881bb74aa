/*
 * Runs submitted tasks one at a time, in submission order, on the delegate executor. Each task is
 * wrapped so that finishing it, whether normally or by throwing, starts the next queued task.
 */
package app.ui

import java.util.ArrayDeque
import java.util.concurrent.Executor

internal class SerialExecutor(executor: Executor) : Executor {
    val delegate: Executor = executor
    val tasks: ArrayDeque<Runnable> = ArrayDeque()
    var active: Runnable? = null
    val lock = Any()

    fun scheduleNext() {
        synchronized(lock) {
            // poll returns null on an empty queue, which leaves active null and marks the executor
            // idle for the next execute call.
            tasks.poll().also {
                active = it
                if (it != null) {
                    delegate.execute(it)
                }
            }
        }
    }

    override fun execute(command: Runnable) {
        synchronized(lock) {
            tasks.offer(Runnable {
                try {
                    command.run()
                } finally {
                    scheduleNext()
                }
            })
            if (active == null) {
                scheduleNext()
            }
        }
    }
}
