package app.ui;

/**
 * Holds no state, so one instance can be reused.
 */
public final class AlarmReceiverRunnable implements Runnable {
   @Override
   public final void run() {
      // Stands for the receiver's own onReceive lambda, which does nothing.
   }
}
