/*
 * Wraps one target object and adapts it to five callback interfaces. Each method casts the target
 * to the type that its path expects. Only the method matching the target's real type is usable;
 * any other one throws ClassCastException on the cast.
 */
package app.ui;

import android.database.Cursor;

import androidx.compose.ui.graphics.colorspace.DoubleFunction;
import androidx.compose.ui.graphics.colorspace.Rgb;
import androidx.compose.ui.graphics.colorspace.TransferParameters;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.Player;
import androidx.media3.common.SimpleBasePlayer;
import androidx.media3.common.util.Consumer;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.extractor.text.CuesWithTiming;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.firestore.core.FirestoreClient;

import java.util.Objects;

public final class FunctionAdapter
implements DoubleFunction,
ListenerSet.Event,
Consumer,
EventDatabase.Transform,
OnFailureListener {
    public final Object target;

    public FunctionAdapter(Object target) {
        this.target = target;
    }

    /**
     * Target must be a cue parser output, which receives each decoded cue batch with its timing.
     */
    @Override
    public final void accept(Object value) {
        ((CueParser.Output)this.target).onCues((CuesWithTiming)value);
    }

    /**
     * Each row gives a count in column 0 and a source name in column 1, recorded as drops for
     * being too old. For example, row (3, "x") records 3 drops for "x". The cursor is read to its
     * end but not closed here; returns null.
     */
    @Override
    public final Object apply(Object value) {
        EventDatabase database = (EventDatabase)this.target;
        Cursor cursor = (Cursor)value;
        PayloadEncoding encoding = EventDatabase.DEFAULT_ENCODING;
        Objects.requireNonNull(database);
        while (cursor.moveToNext()) {
            int count = cursor.getInt(0);
            String source = cursor.getString(1);
            database.recordDroppedEvents(count, DroppedEvent.Reason.MESSAGE_TOO_OLD, source);
        }
        return null;
    }

    @Override
    public final double invoke(double d) {
        return Rgb.g((TransferParameters)this.target, d);
    }

    @Override
    public final void invoke(Object listener) {
        SimpleBasePlayer.F((MediaMetadata)this.target, (Player.Listener)listener);
    }

    @Override
    public final void onFailure(Exception exception) {
        FirestoreClient.f((TaskCompletionSource)this.target, exception);
    }
}
