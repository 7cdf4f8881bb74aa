/*
 * Sets a track-change event builder's track state to TRACK_STATE_OFF.
 */
package app.ui;

import android.media.metrics.TrackChangeEvent;

public final class TrackStateHelper {
  public static void resetTrackState(TrackChangeEvent.Builder builder) {
    builder.setTrackState(TrackChangeEvent.TRACK_STATE_OFF);
  }
}
