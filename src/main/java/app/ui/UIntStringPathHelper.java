/*
 * Unsigned arithmetic, string appending and path-closing helpers, plus a Continuation for Play
 * services tasks.
 */
package app.ui;

import androidx.compose.ui.graphics.vector.PathBuilder;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.core.FirestoreClient;

import kotlin.UInt;

public final class UIntStringPathHelper implements Continuation {
   /**
    * Adds to the result of UnsignedBoxes.unboxUInt with plain int arithmetic, so an overflowing
    * sum wraps.
    */
   public static int plusUInt(UInt value, int amount) {
      return UnsignedBoxes.unboxUInt(value) + amount;
   }

   /**
    * Mutates the caller's builder; e.g. a builder holding "a" with ("b", "c") returns "abc", and
    * "abc" stays in the builder.
    */
   public static String appendPair(StringBuilder builder, String first, String second) {
      builder.append(first);
      builder.append(second);
      return builder.toString();
   }

   public static void verticalHorizontalClose(PathBuilder builder, float relativeY, float relativeX, float y) {
      builder.verticalLineToRelative(relativeY);
      builder.horizontalLineToRelative(relativeX);
      builder.verticalLineTo(y);
      builder.close();
   }

   /**
    * Forwards the finished task to FirestoreClient.h; whatever it returns, or the
    * FirebaseFirestoreException it throws, goes straight to the continuation chain.
    */
   @Override
   public final Object then(Task task) throws FirebaseFirestoreException {
      return FirestoreClient.h(task);
   }
}
