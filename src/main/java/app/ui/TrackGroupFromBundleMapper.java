/*
 * Rebuilds a TrackGroup from a Bundle for Guava function-based transforms. It also closes a path
 * with three lines and ends composer scopes.
 */
package app.ui;

import android.os.Bundle;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.graphics.vector.PathBuilder;
import androidx.media3.common.TrackGroup;
import com.google.common.base.Function;

import java.util.List;

public final class TrackGroupFromBundleMapper implements Function {
   @Override
   public final Object apply(Object bundle) {
      return TrackGroup.fromBundle((Bundle)bundle);
   }

   public static List verticalHorizontalLineClose(PathBuilder builder, float relativeY, float relativeX, float x, float y) {
      builder.verticalLineToRelative(relativeY);
      builder.horizontalLineToRelative(relativeX);
      builder.lineTo(x, y);
      builder.close();
      return builder.getNodes();
   }

   /**
    * Ends the replaceable group before the node, so the caller must have opened the node first and
    * the group inside it; it returns whether composition tracing is active.
    */
   public static boolean endGroupAndNode(Composer composer) {
      composer.endReplaceableGroup();
      composer.endNode();
      return ComposerKt.isTraceInProgress();
   }
}
