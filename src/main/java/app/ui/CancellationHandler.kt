package app.ui

import android.os.CancellationSignal

internal class CancellationHandler(private val signal: CancellationSignal?, job: StartableJob) : (Throwable?) -> Unit {
    private val job: CoroutineContextKeys = job

    /**
     * The throwable is ignored; any completion cancels the signal, if present, and the job.
     */
    override fun invoke(throwable: Throwable?) {
        signal?.cancel()
        job.cancel(null)
    }
}
