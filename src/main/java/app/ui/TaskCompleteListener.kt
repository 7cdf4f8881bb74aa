package app.ui

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import java.util.concurrent.Executor
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation

/** Runs each listener on the thread that completes the task. */
object DirectExecutor : Executor {
    override fun execute(command: Runnable) = command.run()
}

/** Resumes [cont] with the task's result, its exception, or cancellation. */
class TaskCompleteListener<T>(private val cont: CancellableContinuation<T>) : OnCompleteListener<T> {
    override fun onComplete(task: Task<T>) {
        val e = task.exception
        if (e == null) {
            @Suppress("UNCHECKED_CAST")
            if (task.isCanceled) cont.cancel() else cont.resume(task.result as T)
        } else {
            cont.resumeWithException(e)
        }
    }
}
