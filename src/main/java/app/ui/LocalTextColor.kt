package app.ui

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.graphics.Color

/**
 * CompositionLocal for text color
 * Defaults to Black, can be overridden by parent
 */
object LocalTextColor {

    /**
     * Provides the text color to descendant composables
     */
    val LocalTextColor: ProvidableCompositionLocal<Color> = compositionLocalOf { Color.Black }
}
