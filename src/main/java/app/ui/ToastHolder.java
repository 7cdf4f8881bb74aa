/*
 * Holds one shared Toast reference in a mutable static field, null until assigned.
 */
package app.ui;

import android.widget.Toast;

import androidx.compose.runtime.internal.StabilityInferred;

@StabilityInferred(parameters = 0)
public final class ToastHolder {
    public static Toast toast;
}
