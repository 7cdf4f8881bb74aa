/*
 * Holds a lazily created Handler on the main looper and turns a drawable's intrinsic dimensions
 * into a Compose Size.
 */
package app.ui

import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import androidx.compose.ui.geometry.Size

/**
 * If either intrinsic dimension is negative, the result is Size.Unspecified.
 */
object DrawableUtils { val mainHandler by lazy(LazyThreadSafetyMode.NONE) { Handler(Looper.getMainLooper()) }; fun intrinsicSize(drawable: Drawable): Size = if (drawable.intrinsicWidth >= 0 && drawable.intrinsicHeight >= 0) { Size(drawable.intrinsicWidth.toFloat(), drawable.intrinsicHeight.toFloat()) } else { Size.Unspecified } }
