/*
 * Turns a track group into a Bundle for Guava function-based transforms, and appends four mixed
 * relative and absolute steps to an open path.
 */
package app.ui;

import androidx.compose.ui.graphics.vector.PathBuilder;
import androidx.media3.common.TrackGroup;
import com.google.common.base.Function;

public final class TrackGroupBundleMapper implements Function {
   @Override
   public final Object apply(Object trackGroup) {
      return ((TrackGroup)trackGroup).toBundle();
   }

   public static void relativeSteps(PathBuilder builder, float relativeX, float relativeY, float x, float endRelativeY) {
      builder.horizontalLineToRelative(relativeX);
      builder.verticalLineToRelative(relativeY);
      builder.horizontalLineTo(x);
      builder.verticalLineToRelative(endRelativeY);
   }
}
