package app.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.AppCompatDrawableManager;

public final class DrawableLoader {
    /**
     * Delegates to AppCompatDrawableManager.get(), and n is passed through unchanged.
     */
    public static Drawable getDrawable(Context context, int n) {
        return AppCompatDrawableManager.get().getDrawable(context, n);
    }
}
