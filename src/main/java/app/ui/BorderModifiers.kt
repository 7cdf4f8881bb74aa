package app.ui

import androidx.compose.foundation.border
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Rounded borders; radius is in dp. A 0.dp width or a transparent colour draws nothing. */
object BorderModifiers {
    /** modifier with a rounded border of the given width and colour. */
    fun roundedBorder(radius: Float, modifier: Modifier, borderWidth: Dp, borderColor: Color): Modifier =
        modifier.border(borderWidth, borderColor, RoundedCornerShape(radius.dp))

    /** The focus outline of a card: callers pass a visible width and colour only while focused. */
    fun focusBorder(radius: Float, modifier: Modifier, borderWidth: Dp, borderColor: Color): Modifier =
        roundedBorder(radius, modifier, borderWidth, borderColor)
}

/** This modifier with a rounded border; radius is in dp. */
fun Modifier.withBorder(radius: Int, borderWidth: Dp, borderColor: Color): Modifier =
    BorderModifiers.roundedBorder(radius.toFloat(), this, borderWidth, borderColor)
