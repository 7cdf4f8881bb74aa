package app.ui;

import com.google.firebase.crashlytics.internal.metadata.UserMetadata;
import com.vt.hibrowser.activity.downloads.DownloadsActivity;

/**
 * A Runnable whose type code picks one action on target. Type 0 toggles a ToggleTarget off, type 1
 * passes a UserMetadata to UserMetadata.a, and any other value finishes a DownloadsActivity.
 */
public final class TaskRunnable implements Runnable {
  public final int type;

  public final Object target;

  public TaskRunnable(Object target, int type) {
    this.type = type;
    this.target = target;
  }

  @Override
  public final void run() {
    switch (type) {
      case 0:
        ((ToggleTarget) target).toggle(false);
        break;
      case 1:
        UserMetadata.a(((UserMetadata) target));
        break;
      // Catches every type other than 0 and 1, such as 2 or -1. In that case target must be a
      // DownloadsActivity, or the cast throws.
      default:
        ((DownloadsActivity) target).finish();
        String tag = DownloadsActivity.TAG;
        break;
    }
  }
}
