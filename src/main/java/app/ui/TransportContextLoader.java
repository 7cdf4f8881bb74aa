/*
 * Implements three callback interfaces and hosts path and composer helpers. Its main work is in
 * apply, which queries a SQLite database for each distinct transport context referenced by at
 * least one event. It turns every row into a record through ContextRecord's builder and returns
 * them as a list. invoke and then only forward to Rgb.h and Util.e.
 */
package app.ui;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.graphics.colorspace.DoubleFunction;
import androidx.compose.ui.graphics.colorspace.Rgb;
import androidx.compose.ui.graphics.vector.PathBuilder;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.util.Util;

import java.util.ArrayList;

public final class TransportContextLoader implements DoubleFunction, EventStore.DatabaseFunction, Continuation {
   public static void lineToCloseAndMove(PathBuilder builder, float x, float y, float moveX, float moveY) {
      builder.lineTo(x, y);
      builder.close();
      builder.moveTo(moveX, moveY);
   }

   /**
    * Closes two nested nodes, inner first, and reports whether composition tracing is active.
    */
   public static boolean endTwoNodes(Composer composer) {
      composer.endNode();
      composer.endNode();
      return ComposerKt.isTraceInProgress();
   }

   public static void lineVerticalHorizontalClose(PathBuilder builder, float x, float y, float endY, float endX) {
      builder.lineTo(x, y);
      builder.verticalLineTo(endY);
      builder.horizontalLineTo(endX);
      builder.close();
   }

   @Override
   public final double invoke(double value) {
      return Rgb.h(value);
   }

   @Override
   public final Object then(Task task) {
      return Util.e(task);
   }

   @Override
   public final Object apply(Object argument) {
      // The argument must be a SQLiteDatabase; anything else throws ClassCastException.
      SQLiteDatabase database = (SQLiteDatabase)argument;
      Encoding encoding = EventStore.ENCODING;
      // The join with events keeps only contexts that have events, and distinct collapses the
      // repeated row a context gets for each of its events.
      Cursor cursor = database.rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id", new String[0]);

      ArrayList contexts;
      // The try/finally closes the cursor even if decoding or building a record throws.
      try {
         contexts = new ArrayList();

         while(cursor.moveToNext()) {
            ContextRecordImpl.Builder contextBuilder = ContextRecord.builder();
            // Columns are read by position in the SELECT list: 1 is backend_name, 2 is priority
            // and 3 is extras.
            contextBuilder.setBackendName(cursor.getString(1));
            // The stored int is turned back into a priority through PriorityMapping.fromValue.
            contextBuilder.setPriority(PriorityMapping.fromValue(cursor.getInt(2)));
            String encodedExtras = cursor.getString(3);
            byte[] extras;
            // A null extras column stays null; otherwise the text is Base64-decoded with default
            // flags (0), and malformed text throws IllegalArgumentException.
            if (encodedExtras == null) {
               extras = null;
            } else {
               extras = Base64.decode(encodedExtras, 0);
            }

            contextBuilder.extras = extras;
            contexts.add(contextBuilder.build());
         }
      } finally {
         cursor.close();
      }

      // No matching rows yields an empty list, not null.
      return contexts;
   }
}
