/*
 * Helpers that add a closed shape to a vector path: a line to an absolute point, then a relative
 * horizontal or vertical step, then close.
 */
package app.ui;

import androidx.compose.ui.graphics.vector.PathBuilder;

public final class VectorPaths {
    public static void lineToHorizontal(PathBuilder builder, float f, float f2, float f3) {
        builder.lineTo(f, f2);
        builder.horizontalLineToRelative(f3);
        builder.close();
    }

    public static void lineToVertical(PathBuilder builder, float f, float f2, float f3) {
        builder.lineTo(f, f2);
        builder.verticalLineToRelative(f3);
        builder.close();
    }
}
