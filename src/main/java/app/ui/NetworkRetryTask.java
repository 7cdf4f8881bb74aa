/*
 * Runs one upload attempt as a task. It first cleans up the event store inside the guard's
 * critical section. It then uploads at once if a network is connected, or else reschedules through
 * the guard. If the guard fails, the work scheduler takes the attempt with its number raised by
 * one, and onComplete runs in every case.
 */
package app.ui;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Objects;

public final class NetworkRetryTask
implements Runnable {
    public final UploadTarget request;
    public final int attempt;
    public final Runnable onComplete;
    public final UploadRunner retryer;

    public NetworkRetryTask(UploadRunner retryer, SimpleUploadTarget request, int attempt, Runnable onComplete) {
        this.retryer = retryer;
        this.request = request;
        this.attempt = attempt;
        this.onComplete = onComplete;
    }

    @Override
    public final void run() {
        UploadTarget request = this.request;
        int attempt = this.attempt;
        Runnable onComplete = this.onComplete;
        UploadRunner retryer = this.retryer;
        CriticalSectionGuard guard = retryer.guard;
        try {
            EventStore store = retryer.eventStore;
            Objects.requireNonNull(store);
            // Cleanup comes before the network check, so it happens even when no upload follows.
            guard.runCriticalSection(new EventStoreCleanup(store));
            NetworkInfo networkInfo = ((ConnectivityManager) retryer.context.getSystemService("connectivity"))
                    .getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                retryer.upload(request, attempt);
            } else {
                guard.runCriticalSection(new RescheduleUpload(retryer, request, attempt));
            }
        }
        catch (GuardException exception) {
            WorkScheduler scheduler = retryer.workScheduler;
            // For example, attempt 2 failing inside the guard is scheduled as attempt 3.
            int nextAttempt = attempt + 1;
            scheduler.schedule(request, nextAttempt);
        }
        finally {
            // Runs after an upload, a reschedule or the scheduler fallback, and also when an
            // unchecked exception escapes.
            onComplete.run();
        }
    }
}
