package app.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;

public final class DrawableLoader {
    /**
     * Delegates to DrawableManager.get(), and n is passed through unchanged.
     */
    public static Drawable getDrawable(Context context, int n) {
        return DrawableManager.get().getDrawable(context, n);
    }
}
