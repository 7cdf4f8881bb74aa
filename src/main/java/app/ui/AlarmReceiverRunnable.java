package app.ui;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.AlarmManagerSchedulerBroadcastReceiver;

/**
 * Holds no state, so one instance can be reused.
 */
public final class AlarmReceiverRunnable implements Runnable {
   @Override
   public final void run() {
      // Only reads the receiver's static field.
      int receiverValue = AlarmManagerSchedulerBroadcastReceiver.a;
   }
}
