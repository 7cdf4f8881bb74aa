/*
 * Finishes a vector path with a relative horizontal step, an absolute vertical line and a close,
 * then returns the builder's accumulated nodes.
 */
package app.ui;

import androidx.compose.ui.graphics.vector.PathBuilder;

import java.util.List;

public final class ClosedPathBuilder {
   public static List buildClosedPath(PathBuilder builder, float relativeX, float y) {
      builder.horizontalLineToRelative(relativeX);
      builder.verticalLineTo(y);
      builder.close();
      return builder.getNodes();
   }
}
