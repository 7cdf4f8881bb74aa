/*
 * Completion handler that cancels the optional cancellation signal and then the job, ignoring the
 * throwable it receives.
 */
package app.ui

import android.os.CancellationSignal
import kotlinx.coroutines.Job

internal class CancellationHandler(private val signal: CancellationSignal?, job: Job) : (Throwable?) -> Unit {
    private val job: Job = job

    override fun invoke(throwable: Throwable?) {
        signal?.cancel()
        job.cancel(null)
    }
}
