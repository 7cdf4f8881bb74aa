/*
 * Starts a four-command path on a new builder, and logs a warning made from a message and a
 * number.
 */
package app.ui;

import androidx.compose.ui.graphics.vector.PathBuilder;
import androidx.media3.common.util.Log;

public final class PathLogHelper {
   /**
    * For example, (0, 0, 5, 8, -2) moves to (0, 0), then goes to (5, 0), then (5, 8), and ends at
    * (3, 8) with the path left open.
    */
   public static PathBuilder createStartPath(float startX, float startY, float x, float y, float relativeX) {
      PathBuilder builder = new PathBuilder();
      builder.moveTo(startX, startY);
      builder.horizontalLineTo(x);
      builder.verticalLineTo(y);
      builder.horizontalLineToRelative(relativeX);
      return builder;
   }

   /**
    * Appends the number directly after the message; e.g. ("retries: ", 3, tag) logs "retries: 3"
    * under that tag.
    */
   public static void logWarning(String message, int value, String tag) {
      StringBuilder text = new StringBuilder(message);
      text.append(value);
      Log.w(tag, text.toString());
   }
}
