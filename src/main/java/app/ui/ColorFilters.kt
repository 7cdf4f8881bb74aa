package app.ui

import android.graphics.Color

/** Tints computed at run time. */
object ColorFilters {
    /**
     * Microphone tint for a sound level: the red and green parts (0..1) rise with the level over
     * a full blue, so the icon goes from blue at silence towards white when loud.
     */
    fun levelColor(red: Float, green: Float): Int =
        Color.rgb((red.coerceIn(0f, 1f) * 255).toInt(), (green.coerceIn(0f, 1f) * 255).toInt(), 255)
}
