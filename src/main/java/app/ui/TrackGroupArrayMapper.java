/*
 * Maps a track group to its type field for Guava function-based transforms, and appends an
 * alternating horizontal-vertical staircase to an open path.
 */
package app.ui;

import androidx.compose.ui.graphics.vector.PathBuilder;
import androidx.media3.common.TrackGroup;
import com.google.common.base.Function;

public final class TrackGroupArrayMapper implements Function {
   @Override
   public final Object apply(Object trackGroup) {
      return ((TrackGroup)trackGroup).type;
   }

   public static void horizontalVerticalSteps(PathBuilder builder, float x, float y, float endX, float endY) {
      builder.horizontalLineTo(x);
      builder.verticalLineTo(y);
      builder.horizontalLineTo(endX);
      builder.verticalLineTo(endY);
   }
}
